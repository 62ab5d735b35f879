/*
 * Encodes and decodes the chat channel's request and response messages by hand on protobuf's
 * tag-and-varint wire format. Every message extends Proto, whose toByteArray drives the type's
 * writeTo; each parseFrom reads tags in a loop, maps known tags to fields, skips the rest, and
 * parses a nested message from its length-delimited bytes with the child's own parseFrom. Builders
 * change a private instance or private fields, and build returns a new object, so setter calls
 * after build leave the built message alone. Zero numbers and empty strings are not written and
 * read back as the defaults the fields start with.
 */
package com.bytedance.im_proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf messages of the IM channel (websocket payloads with payload type "pb"), written by hand
 * on the protobuf-java 2.6.1 wire format (CodedInputStream / CodedOutputStream). Only the messages
 * and fields that the IM SDK reads or writes are here.
 *
 * <pre>
 * message Request  { int32 cmd = 1; int64 sequence_id = 2; string token = 3; Message send_message = 4;
 *                    GetMessages get_messages = 5; DeleteMessage delete_message = 6; }
 * message Response { int32 cmd = 1; int64 sequence_id = 2; int32 status_code = 3;
 *                    DeliveSilence delive_silence = 4; string config = 5; int64 message_id = 6;
 *                    GroupSendMessage group_send_message = 7; GroupIds group_ids = 8;
 *                    MessageList message_list = 9; GroupMessageList group_message_list = 10; }
 * </pre>
 * Nested message getters return an empty message when the field is absent, as generated code
 * does, except {@link Response#getDeliveSilence()}, which is null unless the reply carried one.
 * String setters reject null with a NullPointerException, as generated builders do.
 */
public final class InstantMessageProtos {

    /**
     * Only a namespace for the nested types; it has no instances.
     */
    private InstantMessageProtos() {
    }

    /** Commands of the IM channel; the number is the request/response cmd. */
    public enum IMCMD {
        /**
         * Each constant's number is the value written as cmd, via getNumber.
         */
        SEND_MESSAGE(5),
        DEL_MSG(11),
        GROUP_SEND_MESSAGE(13);

        private final int value;

        IMCMD(int value) {
            this.value = value;
        }

        public int getNumber() {
            return value;
        }
    }

    /** Common encoding of every message here. */
    abstract static class Proto {
        /**
         * Each type writes its set fields in field-number order; fields equal to their default are
         * left out.
         */
        abstract void writeTo(CodedOutputStream out) throws IOException;

        /**
         * The whole encoding is built in memory; writeMessage relies on this to learn a nested
         * message's length before writing it.
         */
        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                writeTo(out);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                // The in-memory stream is the only IOException source, so the failure is rethrown
                // unchecked to keep toByteArray free of a throws clause.
                throw new RuntimeException("Serializing to a byte array threw an IOException", e);
            }
        }
    }

    /**
     * String setters call this so a null fails at set time; writeString needs a non-null value
     * because it reads its length.
     */
    static String checkString(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * An empty string is left out, and reading yields "" again because string fields start as "".
     */
    static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        if (value.length() > 0) {
            out.writeString(field, value);
        }
    }

    /**
     * A null nested field writes nothing; otherwise the child's bytes go out as a length-delimited
     * field (wire type 2), the same layout an embedded message has.
     */
    static void writeMessage(CodedOutputStream out, int field, Proto value) throws IOException {
        if (value != null) {
            out.writeByteArray(field, value.toByteArray());
        }
    }

    /**
     * Null input is read as empty input, so every parseFrom(null) returns an all-default message
     * instead of throwing.
     */
    static CodedInputStream input(byte[] data) {
        return CodedInputStream.newInstance(data == null ? new byte[0] : data);
    }

    /**
     * Lets the public parseFrom methods throw only InvalidProtocolBufferException, passing one
     * through as is and wrapping any other IOException.
     */
    static InvalidProtocolBufferException invalid(IOException e) {
        if (e instanceof InvalidProtocolBufferException) {
            return (InvalidProtocolBufferException) e;
        }
        return new InvalidProtocolBufferException(e.getMessage());
    }

    /** A one-to-one chat message. */
    public static final class Message extends Proto {
        /**
         * Field numbers 1 to 8, in the order below; toId and content start as "" so they are never
         * null.
         */
        private int type;
        private long clientId;
        private long deviceId;
        private long messageId;
        private long fromId;
        private String toId = "";
        private String content = "";
        private long createTime;

        public int getType() { return type; }
        public long getClientId() { return clientId; }
        public long getDeviceId() { return deviceId; }
        public long getMessageId() { return messageId; }
        public long getFromId() { return fromId; }
        public String getToId() { return toId; }
        public String getContent() { return content; }
        public long getCreateTime() { return createTime; }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // Zero values are omitted, so a field set to 0 and a field never set encode the same
            // way.
            if (type != 0) out.writeInt32(1, type);
            if (clientId != 0) out.writeInt64(2, clientId);
            if (deviceId != 0) out.writeInt64(3, deviceId);
            if (messageId != 0) out.writeInt64(4, messageId);
            if (fromId != 0) out.writeInt64(5, fromId);
            writeString(out, 6, toId);
            writeString(out, 7, content);
            if (createTime != 0) out.writeInt64(8, createTime);
        }

        public static Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Message m = new Message();
            try {
                CodedInputStream in = input(data);
                int tag;
                // readTag returns 0 at the end of input. A tag is field number × 8 + wire type:
                // case 8 is field 1 as a varint, case 50 is field 6 (6 × 8 + 2) as
                // length-delimited.
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 8: m.type = in.readInt32(); break;
                        case 16: m.clientId = in.readInt64(); break;
                        case 24: m.deviceId = in.readInt64(); break;
                        case 32: m.messageId = in.readInt64(); break;
                        case 40: m.fromId = in.readInt64(); break;
                        case 50: m.toId = in.readString(); break;
                        case 58: m.content = in.readString(); break;
                        case 64: m.createTime = in.readInt64(); break;
                        // skipField returns false on an end-group tag, and parsing stops with the
                        // fields read so far. Skipped fields are not kept, so encoding the parsed
                        // message again leaves them out.
                        default: if (!in.skipField(tag)) return m;
                    }
                }
            } catch (IOException e) {
                throw invalid(e);
            }
            return m;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Message m = new Message();

            public Builder setType(int v) { m.type = v; return this; }
            public Builder setClientId(long v) { m.clientId = v; return this; }
            public Builder setDeviceId(long v) { m.deviceId = v; return this; }
            public Builder setMessageId(long v) { m.messageId = v; return this; }
            public Builder setFromId(long v) { m.fromId = v; return this; }
            public Builder setToId(String v) { m.toId = checkString(v); return this; }
            public Builder setContent(String v) { m.content = checkString(v); return this; }
            public Builder setCreateTime(long v) { m.createTime = v; return this; }

            /**
             * Copies into a new Message, so further setter calls on this builder don't reach
             * messages it already built.
             */
            public Message build() {
                Message copy = new Message();
                copy.type = m.type;
                copy.clientId = m.clientId;
                copy.deviceId = m.deviceId;
                copy.messageId = m.messageId;
                copy.fromId = m.fromId;
                copy.toId = m.toId;
                copy.content = m.content;
                copy.createTime = m.createTime;
                return copy;
            }
        }
    }

    /** A group chat message: a message plus its index in the group and its server status. */
    public static final class GroupMessage extends Proto {
        /**
         * Kept as a separate Message, but its fields are written at the same level, so a
         * GroupMessage on the wire is a Message plus fields 9 and 10.
         */
        private Message base = new Message();
        private long index;
        private int status;

        public int getType() { return base.type; }
        public long getClientId() { return base.clientId; }
        public long getDeviceId() { return base.deviceId; }
        public long getMessageId() { return base.messageId; }
        public long getFromId() { return base.fromId; }
        public String getToId() { return base.toId; }
        public String getContent() { return base.content; }
        public long getCreateTime() { return base.createTime; }
        public long getIndex() { return index; }
        public int getStatus() { return status; }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // base writes fields 1 to 8 straight into out with no length prefix, so they sit
            // beside index and status rather than nested.
            base.writeTo(out);
            if (index != 0) out.writeInt64(9, index);
            if (status != 0) out.writeInt32(10, status);
        }

        public static GroupMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            GroupMessage m = new GroupMessage();
            // The same bytes are read twice: Message.parseFrom takes fields 1 to 8 and skips 9 and
            // 10, and the loop below takes 9 and 10 and skips the rest. Case 72 is 9 × 8 + 0, case
            // 80 is 10 × 8 + 0.
            m.base = Message.parseFrom(data);
            try {
                CodedInputStream in = input(data);
                int tag;
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 72: m.index = in.readInt64(); break;
                        case 80: m.status = in.readInt32(); break;
                        default: if (!in.skipField(tag)) return m;
                    }
                }
            } catch (IOException e) {
                throw invalid(e);
            }
            return m;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Message.Builder base = Message.newBuilder();
            private long index;
            private int status;

            public Builder setType(int v) { base.setType(v); return this; }
            public Builder setClientId(long v) { base.setClientId(v); return this; }
            public Builder setDeviceId(long v) { base.setDeviceId(v); return this; }
            public Builder setMessageId(long v) { base.setMessageId(v); return this; }
            public Builder setFromId(long v) { base.setFromId(v); return this; }
            public Builder setToId(String v) { base.setToId(v); return this; }
            public Builder setContent(String v) { base.setContent(v); return this; }
            public Builder setCreateTime(long v) { base.setCreateTime(v); return this; }
            public Builder setIndex(long v) { index = v; return this; }
            public Builder setStatus(int v) { status = v; return this; }

            /**
             * base.build() returns a fresh copy, so reusing this builder doesn't alter earlier
             * results.
             */
            public GroupMessage build() {
                GroupMessage m = new GroupMessage();
                m.base = base.build();
                m.index = index;
                m.status = status;
                return m;
            }
        }
    }

    /** Pull request: the last known message id of each group. */
    public static final class GetMessages extends Proto {
        /**
         * Repeated field 1; each entry goes out as its own length-delimited record, in list order.
         */
        private List<MessageEntry> groupMessageId = new ArrayList<MessageEntry>();

        /**
         * A read-only view of the internal list, which only parseFrom and build fill.
         */
        public List<MessageEntry> getGroupMessageIdList() {
            return Collections.unmodifiableList(groupMessageId);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            for (MessageEntry entry : groupMessageId) {
                writeMessage(out, 1, entry);
            }
        }

        public static GetMessages parseFrom(byte[] data) throws InvalidProtocolBufferException {
            GetMessages m = new GetMessages();
            try {
                CodedInputStream in = input(data);
                int tag;
                while ((tag = in.readTag()) != 0) {
                    // Tag 10 is field 1 as length-delimited; an IOException from the nested parse
                    // lands in the catch below.
                    if (tag == 10) {
                        m.groupMessageId.add(MessageEntry.parseFrom(in.readBytes().toByteArray()));
                    } else if (!in.skipField(tag)) {
                        break;
                    }
                }
            } catch (IOException e) {
                throw invalid(e);
            }
            return m;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<MessageEntry> entries = new ArrayList<MessageEntry>();

            /**
             * Null entries are rejected when added.
             */
            public Builder addGroupMessageId(MessageEntry entry) {
                if (entry == null) {
                    throw new NullPointerException();
                }
                entries.add(entry);
                return this;
            }

            public GetMessages build() {
                GetMessages m = new GetMessages();
                // Copies the list so entries added to the builder later don't reach the built
                // message.
                m.groupMessageId = new ArrayList<MessageEntry>(entries);
                return m;
            }
        }

        /**
         * Not the MessageEntry of MessageList: this one pairs a group id (field 1) with the last
         * message id already held (field 2).
         */
        public static final class MessageEntry extends Proto {
            private String groupId = "";
            private long lastMessageId;

            public String getGroupId() { return groupId; }
            public long getLastMessageId() { return lastMessageId; }

            @Override
            void writeTo(CodedOutputStream out) throws IOException {
                writeString(out, 1, groupId);
                if (lastMessageId != 0) out.writeInt64(2, lastMessageId);
            }

            /**
             * Package-private and throws raw IOException; its caller GetMessages.parseFrom turns
             * that into InvalidProtocolBufferException.
             */
            static MessageEntry parseFrom(byte[] data) throws IOException {
                MessageEntry m = new MessageEntry();
                CodedInputStream in = input(data);
                int tag;
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 10: m.groupId = in.readString(); break;
                        case 16: m.lastMessageId = in.readInt64(); break;
                        default: if (!in.skipField(tag)) return m;
                    }
                }
                return m;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public static final class Builder {
                private String groupId = "";
                private long lastMessageId;

                public Builder setGroupId(String v) { groupId = checkString(v); return this; }
                public Builder setLastMessageId(long v) { lastMessageId = v; return this; }

                public MessageEntry build() {
                    MessageEntry m = new MessageEntry();
                    m.groupId = groupId;
                    m.lastMessageId = lastMessageId;
                    return m;
                }
            }
        }
    }

    /** Delete request for one message of a user or a group. */
    public static final class DeleteMessage extends Proto {
        /**
         * Field numbers 1 to 4 in the order below; groupId starts as "".
         */
        private long userId;
        private long messageId;
        private String groupId = "";
        private int type;

        public long getUserId() { return userId; }
        public long getMessageId() { return messageId; }
        public String getGroupId() { return groupId; }
        public int getType() { return type; }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (userId != 0) out.writeInt64(1, userId);
            if (messageId != 0) out.writeInt64(2, messageId);
            writeString(out, 3, groupId);
            if (type != 0) out.writeInt32(4, type);
        }

        /**
         * Reached through Request.parseFrom, which converts its IOException.
         */
        static DeleteMessage parseFrom(byte[] data) throws IOException {
            DeleteMessage m = new DeleteMessage();
            CodedInputStream in = input(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag) {
                    case 8: m.userId = in.readInt64(); break;
                    case 16: m.messageId = in.readInt64(); break;
                    // 26 is field 3 (3 × 8 + 2), length-delimited.
                    case 26: m.groupId = in.readString(); break;
                    case 32: m.type = in.readInt32(); break;
                    default: if (!in.skipField(tag)) return m;
                }
            }
            return m;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final DeleteMessage m = new DeleteMessage();

            public Builder setUserId(long v) { m.userId = v; return this; }
            public Builder setMessageId(long v) { m.messageId = v; return this; }
            public Builder setGroupId(String v) { m.groupId = checkString(v); return this; }
            public Builder setType(int v) { m.type = v; return this; }

            public DeleteMessage build() {
                DeleteMessage copy = new DeleteMessage();
                copy.userId = m.userId;
                copy.messageId = m.messageId;
                copy.groupId = m.groupId;
                copy.type = m.type;
                return copy;
            }
        }
    }

    /** Client request: cmd, sequence id, token and at most one body. */
    public static final class Request extends Proto {
        /**
         * Body fields stay null until set; their getters hand out empty messages instead.
         */
        private int cmd;
        private long sequenceId;
        private String token = "";
        private Message sendMessage;
        private GetMessages getMessages;
        private DeleteMessage deleteMessage;

        public int getCmd() { return cmd; }
        public long getSequenceId() { return sequenceId; }
        public String getToken() { return token; }
        /**
         * Only sendMessage has a has-method, so for the other two bodies an absent body and an
         * empty one look the same through the getters.
         */
        public boolean hasSendMessage() { return sendMessage != null; }
        /**
         * An absent body returns a new empty instance on each call and leaves the field null, so
         * writeTo still omits it.
         */
        public Message getSendMessage() { return sendMessage != null ? sendMessage : new Message(); }
        public GetMessages getGetMessages() { return getMessages != null ? getMessages : new GetMessages(); }
        public DeleteMessage getDeleteMessage() { return deleteMessage != null ? deleteMessage : new DeleteMessage(); }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (cmd != 0) out.writeInt32(1, cmd);
            if (sequenceId != 0) out.writeInt64(2, sequenceId);
            writeString(out, 3, token);
            // Each non-null body is written; nothing here limits how many bodies a request
            // carries.
            writeMessage(out, 4, sendMessage);
            writeMessage(out, 5, getMessages);
            writeMessage(out, 6, deleteMessage);
        }

        public static Request parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Request m = new Request();
            try {
                CodedInputStream in = input(data);
                int tag;
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 8: m.cmd = in.readInt32(); break;
                        case 16: m.sequenceId = in.readInt64(); break;
                        case 26: m.token = in.readString(); break;
                        // Case 34 is field 4 (4 × 8 + 2); readBytes returns the length-prefixed
                        // payload, which the nested type parses. A later occurrence of the same
                        // field replaces the earlier one.
                        case 34: m.sendMessage = Message.parseFrom(in.readBytes().toByteArray()); break;
                        case 42: m.getMessages = GetMessages.parseFrom(in.readBytes().toByteArray()); break;
                        case 50: m.deleteMessage = DeleteMessage.parseFrom(in.readBytes().toByteArray()); break;
                        default: if (!in.skipField(tag)) return m;
                    }
                }
            } catch (IOException e) {
                throw invalid(e);
            }
            return m;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Request m = new Request();

            public Builder setCmd(int v) { m.cmd = v; return this; }
            public Builder setSequenceId(long v) { m.sequenceId = v; return this; }
            public Builder setToken(String v) { m.token = checkString(v); return this; }
            /**
             * Null bodies are rejected; to leave a body out, skip its setter.
             */
            public Builder setSendMessage(Message v) { m.sendMessage = notNull(v); return this; }
            public Builder setGetMessages(GetMessages v) { m.getMessages = notNull(v); return this; }
            public Builder setDeleteMessage(DeleteMessage v) { m.deleteMessage = notNull(v); return this; }

            public Request build() {
                Request copy = new Request();
                copy.cmd = m.cmd;
                copy.sequenceId = m.sequenceId;
                copy.token = m.token;
                // Nested messages are shared by reference; they have no setters, so sharing can't
                // change the built request.
                copy.sendMessage = m.sendMessage;
                copy.getMessages = m.getMessages;
                copy.deleteMessage = m.deleteMessage;
                return copy;
            }
        }
    }

    /**
     * Null guard for nested-message setters, matching checkString for strings.
     */
    static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** Server silence order: how long (level, duration) the client must hold back sends. */
    public static final class DeliveSilence extends Proto {
        /**
         * level is field 1 and duration is field 2, both int32.
         */
        private int level;
        private int duration;

        public int getLevel() { return level; }
        public int getDuration() { return duration; }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (level != 0) out.writeInt32(1, level);
            if (duration != 0) out.writeInt32(2, duration);
        }

        /**
         * Only reached from Response.parseFrom, which converts its IOException.
         */
        static DeliveSilence parseFrom(byte[] data) throws IOException {
            DeliveSilence m = new DeliveSilence();
            CodedInputStream in = input(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag) {
                    case 8: m.level = in.readInt32(); break;
                    case 16: m.duration = in.readInt32(); break;
                    default: if (!in.skipField(tag)) return m;
                }
            }
            return m;
        }

        /**
         * Built directly without a builder; zero arguments are later omitted when written.
         */
        public static DeliveSilence create(int level, int duration) {
            DeliveSilence m = new DeliveSilence();
            m.level = level;
            m.duration = duration;
            return m;
        }
    }

    /** Reply to a group send: the server id and index of the stored message. */
    public static final class GroupSendMessage extends Proto {
        /**
         * messageId is field 1 and index field 2, both int64.
         */
        private long messageId;
        private long index;

        public long getMessageId() { return messageId; }
        public long getIndex() { return index; }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (messageId != 0) out.writeInt64(1, messageId);
            if (index != 0) out.writeInt64(2, index);
        }

        static GroupSendMessage parseFrom(byte[] data) throws IOException {
            GroupSendMessage m = new GroupSendMessage();
            CodedInputStream in = input(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag) {
                    case 8: m.messageId = in.readInt64(); break;
                    case 16: m.index = in.readInt64(); break;
                    default: if (!in.skipField(tag)) return m;
                }
            }
            return m;
        }

        /**
         * Built directly; zero arguments are omitted when written.
         */
        public static GroupSendMessage create(long messageId, long index) {
            GroupSendMessage m = new GroupSendMessage();
            m.messageId = messageId;
            m.index = index;
            return m;
        }
    }

    /** Push of the ids of the sessions that have new messages. */
    public static final class GroupIds extends Proto {
        /**
         * Repeated string field 1; order is kept in both directions.
         */
        private List<String> groupId = new ArrayList<String>();

        public List<String> getGroupIdList() {
            return Collections.unmodifiableList(groupId);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            for (String id : groupId) {
                // Every id is written, empty ones too, unlike singular strings that writeString
                // skips; an empty id reads back as a "" entry, so the list size survives a round
                // trip.
                out.writeString(1, id);
            }
        }

        static GroupIds parseFrom(byte[] data) throws IOException {
            GroupIds m = new GroupIds();
            CodedInputStream in = input(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                if (tag == 10) {
                    m.groupId.add(in.readString());
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
            return m;
        }

        /**
         * Each id passes checkString, so a null id throws NullPointerException and no message is
         * returned.
         */
        public static GroupIds create(List<String> ids) {
            GroupIds m = new GroupIds();
            for (String id : ids) {
                m.groupId.add(checkString(id));
            }
            return m;
        }
    }

    /** Pulled one-to-one messages by session id, plus the ids of the sessions that have more. */
    public static final class MessageList extends Proto {
        /**
         * Field 1 holds the per-session entries and field 2 the ids of sessions with more to pull.
         */
        private List<MessageEntry> groupIdMessages = new ArrayList<MessageEntry>();
        private List<String> groupIds = new ArrayList<String>();

        public List<MessageEntry> getGroupIdMessagesList() {
            return Collections.unmodifiableList(groupIdMessages);
        }

        public List<String> getGroupIdsList() {
            return Collections.unmodifiableList(groupIds);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            for (MessageEntry entry : groupIdMessages) {
                writeMessage(out, 1, entry);
            }
            for (String id : groupIds) {
                out.writeString(2, id);
            }
        }

        static MessageList parseFrom(byte[] data) throws IOException {
            MessageList m = new MessageList();
            CodedInputStream in = input(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag) {
                    // Case 18 is field 2 (2 × 8 + 2), one string per tag.
                    case 10: m.groupIdMessages.add(MessageEntry.parseFrom(in.readBytes().toByteArray())); break;
                    case 18: m.groupIds.add(in.readString()); break;
                    default: if (!in.skipField(tag)) return m;
                }
            }
            return m;
        }

        /**
         * The elements are copied into the message's own lists, so later changes to the passed
         * lists don't reach it.
         */
        public static MessageList create(List<MessageEntry> entries, List<String> moreIds) {
            MessageList m = new MessageList();
            m.groupIdMessages.addAll(entries);
            m.groupIds.addAll(moreIds);
            return m;
        }

        /**
         * Pairs a session id (field 1) with its messages (repeated field 2); an entry with no
         * messages encodes only the id.
         */
        public static final class MessageEntry extends Proto {
            private String groupId = "";
            private List<Message> messages = new ArrayList<Message>();

            public String getGroupId() { return groupId; }
            public List<Message> getMessagesList() { return Collections.unmodifiableList(messages); }

            @Override
            void writeTo(CodedOutputStream out) throws IOException {
                writeString(out, 1, groupId);
                for (Message message : messages) {
                    writeMessage(out, 2, message);
                }
            }

            static MessageEntry parseFrom(byte[] data) throws IOException {
                MessageEntry m = new MessageEntry();
                CodedInputStream in = input(data);
                int tag;
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 10: m.groupId = in.readString(); break;
                        case 18: m.messages.add(Message.parseFrom(in.readBytes().toByteArray())); break;
                        default: if (!in.skipField(tag)) return m;
                    }
                }
                return m;
            }

            /**
             * The id goes through checkString; the messages are copied into a new list.
             */
            public static MessageEntry create(String groupId, List<Message> messages) {
                MessageEntry m = new MessageEntry();
                m.groupId = checkString(groupId);
                m.messages.addAll(messages);
                return m;
            }
        }
    }

    /** Pulled group messages by group id, plus the ids of the groups that have more. */
    public static final class GroupMessageList extends Proto {
        /**
         * Same layout as MessageList, but its entries carry GroupMessage records with index and
         * status.
         */
        private List<MessageEntry> groupIdMessages = new ArrayList<MessageEntry>();
        private List<String> groupIds = new ArrayList<String>();

        public List<MessageEntry> getGroupIdMessagesList() {
            return Collections.unmodifiableList(groupIdMessages);
        }

        public List<String> getGroupIdsList() {
            return Collections.unmodifiableList(groupIds);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            for (MessageEntry entry : groupIdMessages) {
                writeMessage(out, 1, entry);
            }
            for (String id : groupIds) {
                out.writeString(2, id);
            }
        }

        static GroupMessageList parseFrom(byte[] data) throws IOException {
            GroupMessageList m = new GroupMessageList();
            CodedInputStream in = input(data);
            int tag;
            while ((tag = in.readTag()) != 0) {
                switch (tag) {
                    case 10: m.groupIdMessages.add(MessageEntry.parseFrom(in.readBytes().toByteArray())); break;
                    case 18: m.groupIds.add(in.readString()); break;
                    default: if (!in.skipField(tag)) return m;
                }
            }
            return m;
        }

        public static GroupMessageList create(List<MessageEntry> entries, List<String> moreIds) {
            GroupMessageList m = new GroupMessageList();
            m.groupIdMessages.addAll(entries);
            m.groupIds.addAll(moreIds);
            return m;
        }

        public static final class MessageEntry extends Proto {
            private String groupId = "";
            private List<GroupMessage> messages = new ArrayList<GroupMessage>();

            public String getGroupId() { return groupId; }
            public List<GroupMessage> getMessagesList() { return Collections.unmodifiableList(messages); }

            @Override
            void writeTo(CodedOutputStream out) throws IOException {
                writeString(out, 1, groupId);
                for (GroupMessage message : messages) {
                    writeMessage(out, 2, message);
                }
            }

            static MessageEntry parseFrom(byte[] data) throws IOException {
                MessageEntry m = new MessageEntry();
                CodedInputStream in = input(data);
                int tag;
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 10: m.groupId = in.readString(); break;
                        // Each element goes through GroupMessage's two-pass parse of its own
                        // bytes.
                        case 18: m.messages.add(GroupMessage.parseFrom(in.readBytes().toByteArray())); break;
                        default: if (!in.skipField(tag)) return m;
                    }
                }
                return m;
            }

            public static MessageEntry create(String groupId, List<GroupMessage> messages) {
                MessageEntry m = new MessageEntry();
                m.groupId = checkString(groupId);
                m.messages.addAll(messages);
                return m;
            }
        }
    }

    /** Server reply or push: cmd, sequence id, status code and the body of that cmd. */
    public static final class Response extends Proto {
        /**
         * Nested bodies stay null until set or parsed; except deliveSilence, their getters return
         * empty messages when null.
         */
        private int cmd;
        private long sequenceId;
        private int statusCode;
        private DeliveSilence deliveSilence;
        private String config = "";
        private long messageId;
        private GroupSendMessage groupSendMessage;
        private GroupIds groupIds;
        private MessageList messageList;
        private GroupMessageList groupMessageList;

        public int getCmd() { return cmd; }
        public long getSequenceId() { return sequenceId; }
        public int getStatusCode() { return statusCode; }
        /** Null when the reply carried no silence order. */
        public DeliveSilence getDeliveSilence() { return deliveSilence; }
        public String getConfig() { return config; }
        public long getMessageId() { return messageId; }
        /**
         * An absent body returns a new empty instance each call and leaves the field null, so
         * writeTo still omits it.
         */
        public GroupSendMessage getGroupSendMessage() { return groupSendMessage != null ? groupSendMessage : new GroupSendMessage(); }
        public GroupIds getGroupIds() { return groupIds != null ? groupIds : new GroupIds(); }
        public MessageList getMessageList() { return messageList != null ? messageList : new MessageList(); }
        public GroupMessageList getGroupMessageList() { return groupMessageList != null ? groupMessageList : new GroupMessageList(); }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (cmd != 0) out.writeInt32(1, cmd);
            if (sequenceId != 0) out.writeInt64(2, sequenceId);
            if (statusCode != 0) out.writeInt32(3, statusCode);
            // A null silence order is skipped by writeMessage, so it stays absent on the wire.
            writeMessage(out, 4, deliveSilence);
            writeString(out, 5, config);
            if (messageId != 0) out.writeInt64(6, messageId);
            writeMessage(out, 7, groupSendMessage);
            writeMessage(out, 8, groupIds);
            writeMessage(out, 9, messageList);
            writeMessage(out, 10, groupMessageList);
        }

        public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Response m = new Response();
            try {
                CodedInputStream in = input(data);
                int tag;
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 8: m.cmd = in.readInt32(); break;
                        case 16: m.sequenceId = in.readInt64(); break;
                        case 24: m.statusCode = in.readInt32(); break;
                        // Case 34 is field 4 (4 × 8 + 2); a reply that carries it makes
                        // getDeliveSilence non-null, even if level and duration are both zero.
                        case 34: m.deliveSilence = DeliveSilence.parseFrom(in.readBytes().toByteArray()); break;
                        case 42: m.config = in.readString(); break;
                        case 48: m.messageId = in.readInt64(); break;
                        case 58: m.groupSendMessage = GroupSendMessage.parseFrom(in.readBytes().toByteArray()); break;
                        case 66: m.groupIds = GroupIds.parseFrom(in.readBytes().toByteArray()); break;
                        case 74: m.messageList = MessageList.parseFrom(in.readBytes().toByteArray()); break;
                        case 82: m.groupMessageList = GroupMessageList.parseFrom(in.readBytes().toByteArray()); break;
                        // Fields this type doesn't know are skipped, so a newer server can add
                        // fields without breaking the parse.
                        default: if (!in.skipField(tag)) return m;
                    }
                }
            } catch (IOException e) {
                throw invalid(e);
            }
            return m;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final Response m = new Response();

            public Builder setCmd(int v) { m.cmd = v; return this; }
            public Builder setSequenceId(long v) { m.sequenceId = v; return this; }
            public Builder setStatusCode(int v) { m.statusCode = v; return this; }
            /**
             * Null nested bodies are rejected; to leave one out, skip its setter.
             */
            public Builder setDeliveSilence(DeliveSilence v) { m.deliveSilence = notNull(v); return this; }
            public Builder setConfig(String v) { m.config = checkString(v); return this; }
            public Builder setMessageId(long v) { m.messageId = v; return this; }
            public Builder setGroupSendMessage(GroupSendMessage v) { m.groupSendMessage = notNull(v); return this; }
            public Builder setGroupIds(GroupIds v) { m.groupIds = notNull(v); return this; }
            public Builder setMessageList(MessageList v) { m.messageList = notNull(v); return this; }
            public Builder setGroupMessageList(GroupMessageList v) { m.groupMessageList = notNull(v); return this; }

            public Response build() {
                Response copy = new Response();
                copy.cmd = m.cmd;
                copy.sequenceId = m.sequenceId;
                copy.statusCode = m.statusCode;
                // Nested bodies are shared by reference with the builder's instance; they have no
                // setters, so the built response can't change through them.
                copy.deliveSilence = m.deliveSilence;
                copy.config = m.config;
                copy.messageId = m.messageId;
                copy.groupSendMessage = m.groupSendMessage;
                copy.groupIds = m.groupIds;
                copy.messageList = m.messageList;
                copy.groupMessageList = m.groupMessageList;
                return copy;
            }
        }
    }
}
