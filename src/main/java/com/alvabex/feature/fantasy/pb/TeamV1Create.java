/*
 * Defines the messages for creating a team: a request carrying an activity id, an avatar URL and a
 * team name, and a response with an error number, error text and a nested team message. Each
 * message writes only non-default fields. Its size method mirrors writeTo field by field, so the
 * two must change together. mergeFrom dispatches on protobuf tags and skips ones it does not know.
 * In the response, the nested team is created lazily while parsing, so a null team means none was
 * sent.
 */
package com.alvabex.feature.fantasy.pb;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Nano protobuf messages of the quiz game's TeamV1Create call. Fields are numbered in the order they are declared.
 */
public interface TeamV1Create {

    /**
     * Creates a team.
     */
    final class team_v1_create_request extends MessageNano {
        /**
         * One shared empty array per class, built lazily with double-checked locking on the
         * library lock; the volatile read makes the fast path see a complete object.
         */
        private static volatile team_v1_create_request[] _emptyArray;
        public long activityId;
        public String avatarUrl;
        public String teamName;

        public static team_v1_create_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_create_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_create_request() {
            clear();
        }

        /**
         * The string fields start empty, not null; writeTo and computeSerializedSize call equals
         * on them, so callers must not set them to null either.
         */
        public team_v1_create_request clear() {
            activityId = 0L;
            avatarUrl = "";
            teamName = "";
            // -1 marks the cached size as unknown, forcing computeSerializedSize to run again
            // after the fields change.
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            // An empty string is the default and is omitted, so a sender cannot tell the receiver
            // apart between empty and absent.
            if (!this.avatarUrl.equals("")) {
                output.writeString(2, this.avatarUrl);
            }
            if (!this.teamName.equals("")) {
                output.writeString(3, this.teamName);
            }
            super.writeTo(output);
        }

        /**
         * Must list the same fields under the same conditions as writeTo, or the length prefix
         * computed for this message will not match the bytes written.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.avatarUrl);
            }
            if (!this.teamName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.teamName);
            }
            return size;
        }

        /**
         * Merges into the current state without clearing it; call clear first when reusing an
         * instance for a new message.
         */
        public team_v1_create_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    // Tag 18 is field 2 length-delimited and tag 26 is field 3 length-delimited
                    // ((3 << 3) | 2).
                    case 18:
                        this.avatarUrl = input.readString();
                        continue;
                    case 26:
                        this.teamName = input.readString();
                        continue;
                    default:
                        // Unknown fields are skipped and the loop goes on; only a false result,
                        // such as on an end-group tag, ends the read early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Starts from a new cleared instance, so parsed values never mix with earlier state.
         */
        public static team_v1_create_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_create_request(), data);
        }

        public static team_v1_create_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_create_request().mergeFrom(input);
        }
    }

    /**
     * The team as created.
     */
    final class team_v1_create_response extends MessageNano {
        private static volatile team_v1_create_response[] _emptyArray;
        public int errNo;
        public String errTips;
        /**
         * Null when the response carries no team; writeTo and computeSerializedSize check for null
         * before touching it.
         */
        public Common.TeamInfo team;

        public static team_v1_create_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_create_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_create_response() {
            clear();
        }

        public team_v1_create_response clear() {
            errNo = 0;
            errTips = "";
            team = null;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            // Written as a length-delimited nested message under field 3.
            if (this.team != null) {
                output.writeMessage(3, this.team);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if (this.team != null) {
                // Tag byte, a varint of the nested size, then the nested bytes; a nested body of
                // 20 bytes costs 1 + 1 + 20 = 22.
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.team);
            }
            return size;
        }

        public team_v1_create_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.errNo = input.readInt32();
                        continue;
                    case 18:
                        this.errTips = input.readString();
                        continue;
                    case 26:
                        // Creates the team only when absent; an existing one is merged into, so
                        // two field-3 entries in one input combine into a single team.
                        if (this.team == null) {
                            this.team = new Common.TeamInfo();
                        }
                        input.readMessage(this.team);
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException on malformed bytes.
         */
        public static team_v1_create_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_create_response(), data);
        }

        public static team_v1_create_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_create_response().mergeFrom(input);
        }
    }
}
