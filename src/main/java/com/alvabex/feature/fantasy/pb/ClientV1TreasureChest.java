/*
 * Defines the messages of the treasure-chest calls and converts them to and from protobuf wire
 * bytes. There are two exchanges: an init request whose response can nest a
 * ResurrectionTask.TaskInfo and a ShareData, and an open-chest request whose response carries
 * counts, a sum, an image URL and a text. Nested messages are written length-prefixed after the
 * outer message's scalar fields. On parse, each nested message is created on first sight and
 * merged into on later sightings. ShareData can also be parsed or written on its own. Each type
 * keeps its own cached empty array; no other state is shared.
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
 * Nano protobuf messages of the quiz game's ClientV1TreasureChest call. Fields are numbered in the order they are declared.
 */
public interface ClientV1TreasureChest {

    /**
     * The texts and images of the image share.
     */
    final class ShareData extends MessageNano {
        /**
         * Shared zero-length ShareData array, created lazily by emptyArray.
         */
        private static volatile ShareData[] _emptyArray;
        public String imageUrl;
        public String winImageUrl;
        public String text;
        public String winText;

        /**
         * Double-checked locking on the volatile field, so that once the array exists callers skip
         * the shared lock entirely.
         */
        public static ShareData[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareData[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ShareData() {
            clear();
        }

        /**
         * Sets all four strings to "", since writeTo and computeSerializedSize call equals on each
         * of them and would throw on null.
         */
        public ShareData clear() {
            imageUrl = "";
            winImageUrl = "";
            text = "";
            winText = "";
            // -1 invalidates any cached size so that the next size query recomputes it.
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Every field of this message is a string, each written only when non-empty. For
            // example, imageUrl "ab" writes tag 10, length 2 and the two bytes, four bytes in all.
            if (!this.imageUrl.equals("")) {
                output.writeString(1, this.imageUrl);
            }
            if (!this.winImageUrl.equals("")) {
                output.writeString(2, this.winImageUrl);
            }
            if (!this.text.equals("")) {
                output.writeString(3, this.text);
            }
            if (!this.winText.equals("")) {
                output.writeString(4, this.winText);
            }
            super.writeTo(output);
        }

        /**
         * Adds the same four strings under the same non-empty tests as writeTo, so the total
         * matches the bytes written. When ShareData is nested, the outer message's length prefix
         * depends on this total.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.imageUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.imageUrl);
            }
            if (!this.winImageUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.winImageUrl);
            }
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.text);
            }
            if (!this.winText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.winText);
            }
            return size;
        }

        public ShareData mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // All four tags are length-delimited (wire type 2): 10, 18, 26 and 34 are fields 1
                // to 4. Tag 0 ends the loop at end of input.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.imageUrl = input.readString();
                        continue;
                    case 18:
                        this.winImageUrl = input.readString();
                        continue;
                    case 26:
                        this.text = input.readString();
                        continue;
                    case 34:
                        this.winText = input.readString();
                        continue;
                    default:
                        // Unknown tags are skipped. A false result ends the parse with the strings
                        // read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a standalone ShareData from a complete array. Malformed data raises
         * InvalidProtocolBufferNanoException.
         */
        public static ShareData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareData(), data);
        }

        /**
         * Reads from the stream until its end or limit. When ShareData is nested, the outer reader
         * sets that limit to the nested length.
         */
        public static ShareData parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ShareData().mergeFrom(input);
        }
    }

    /**
     * Opens the treasure chest after a question.
     */
    final class client_v1_open_treasure_chest_request extends MessageNano {
        /**
         * Request of the open-chest call, holding one int32, four int64 values and one boolean.
         */
        private static volatile client_v1_open_treasure_chest_request[] _emptyArray;
        public int appId;
        public long deviceId;
        /**
         * Written as an int64 varint; a negative value takes ten bytes after the tag.
         */
        public long gotCash;
        public long activityId;
        public long questionId;
        /**
         * Only true is put on the wire. A false value and an absent field both parse to false.
         */
        public boolean netFail;

        public static client_v1_open_treasure_chest_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_open_treasure_chest_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_open_treasure_chest_request() {
            clear();
        }

        /**
         * Returns every field to its wire default: zeros, and false for netFail.
         */
        public client_v1_open_treasure_chest_request clear() {
            appId = 0;
            deviceId = 0L;
            gotCash = 0L;
            activityId = 0L;
            questionId = 0L;
            netFail = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 6 in order, skipping each one that holds its default.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.appId != 0) {
                output.writeInt32(1, this.appId);
            }
            if (this.deviceId != 0L) {
                output.writeInt64(2, this.deviceId);
            }
            if (this.gotCash != 0L) {
                output.writeInt64(3, this.gotCash);
            }
            if (this.activityId != 0L) {
                output.writeInt64(4, this.activityId);
            }
            if (this.questionId != 0L) {
                output.writeInt64(5, this.questionId);
            }
            // When true, adds two bytes: the tag 48 (field 6, varint) and the value 1.
            if (this.netFail) {
                output.writeBool(6, this.netFail);
            }
            super.writeTo(output);
        }

        /**
         * Must follow the skip rules of writeTo exactly. For example, appId 1 and questionId 1000
         * give 2 + 3 = 5 bytes, since 1000 needs a two-byte varint.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.appId);
            }
            if (this.deviceId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.deviceId);
            }
            if (this.gotCash != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.gotCash);
            }
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.activityId);
            }
            if (this.questionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.questionId);
            }
            // computeBoolSize for field 6 is always two here, because the tag fits in one byte and
            // a boolean is one byte.
            if (this.netFail) {
                size += CodedOutputByteBufferNano.computeBoolSize(6, this.netFail);
            }
            return size;
        }

        public client_v1_open_treasure_chest_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 8, 16, 24, 32 and 40 are fields 1 to 5 as varints. 48 is field 6, also a varint,
                // read as a boolean.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.appId = input.readInt32();
                        continue;
                    case 16:
                        this.deviceId = input.readInt64();
                        continue;
                    case 24:
                        this.gotCash = input.readInt64();
                        continue;
                    case 32:
                        this.activityId = input.readInt64();
                        continue;
                    case 40:
                        this.questionId = input.readInt64();
                        continue;
                    case 48:
                        // readBool treats any non-zero varint as true.
                        this.netFail = input.readBool();
                        continue;
                    default:
                        // Tags outside fields 1 to 6 are skipped. A false result ends the parse
                        // early with the fields set so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complete array into a new request. Malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static client_v1_open_treasure_chest_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_open_treasure_chest_request(), data);
        }

        /**
         * Reads the stream to its end or limit into a new request.
         */
        public static client_v1_open_treasure_chest_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_open_treasure_chest_request().mergeFrom(input);
        }
    }

    /**
     * What the chest held.
     */
    final class client_v1_open_treasure_chest_response extends MessageNano {
        /**
         * Reply of the open-chest call. It mixes int32, int64 and string fields, all optional on
         * the wire.
         */
        private static volatile client_v1_open_treasure_chest_response[] _emptyArray;
        public int errNo;
        public String errTips;
        public int cardNum;
        public long cashSum;
        public int treasure;
        public String imageUrl;
        public String successText;

        public static client_v1_open_treasure_chest_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_open_treasure_chest_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_open_treasure_chest_response() {
            clear();
        }

        /**
         * Resets the three int32 fields and the int64 field to zero, and the three strings to ""
         * so that the write path never sees null.
         */
        public client_v1_open_treasure_chest_response clear() {
            errNo = 0;
            errTips = "";
            cardNum = 0;
            cashSum = 0L;
            treasure = 0;
            imageUrl = "";
            successText = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields 1 to 7 in order, skipping zeros and empty strings. A reply with only
         * cardNum set carries just that field.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            if (this.cardNum != 0) {
                output.writeInt32(3, this.cardNum);
            }
            if (this.cashSum != 0L) {
                output.writeInt64(4, this.cashSum);
            }
            if (this.treasure != 0) {
                output.writeInt32(5, this.treasure);
            }
            if (!this.imageUrl.equals("")) {
                output.writeString(6, this.imageUrl);
            }
            if (!this.successText.equals("")) {
                output.writeString(7, this.successText);
            }
            super.writeTo(output);
        }

        /**
         * Tracks writeTo field for field. For example, cardNum 3 and cashSum 500 give two bytes
         * for the first and three for the second, five in all.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if (this.cardNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.cardNum);
            }
            if (this.cashSum != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.cashSum);
            }
            if (this.treasure != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.treasure);
            }
            if (!this.imageUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.imageUrl);
            }
            if (!this.successText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.successText);
            }
            return size;
        }

        public client_v1_open_treasure_chest_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 8, 24, 32 and 40 are varint fields 1, 3, 4 and 5. 18, 50 and 58 are
                // length-delimited fields 2, 6 and 7.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.errNo = input.readInt32();
                        continue;
                    case 18:
                        this.errTips = input.readString();
                        continue;
                    case 24:
                        this.cardNum = input.readInt32();
                        continue;
                    case 32:
                        // cashSum is read as int64, so values beyond the int range survive the
                        // round trip.
                        this.cashSum = input.readInt64();
                        continue;
                    case 40:
                        this.treasure = input.readInt32();
                        continue;
                    case 50:
                        this.imageUrl = input.readString();
                        continue;
                    case 58:
                        this.successText = input.readString();
                        continue;
                    default:
                        // Skips any field it does not recognize. A false result ends the parse
                        // with what has been read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complete array into a new reply. Malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static client_v1_open_treasure_chest_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_open_treasure_chest_response(), data);
        }

        /**
         * Reads the stream to its end or limit into a new reply.
         */
        public static client_v1_open_treasure_chest_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_open_treasure_chest_response().mergeFrom(input);
        }
    }

    /**
     * Asks for the chest and the revive task.
     */
    final class client_v1_treasure_init_request extends MessageNano {
        /**
         * Request of the init call. It has the same two fields, with the same numbers, as the
         * invite request.
         */
        private static volatile client_v1_treasure_init_request[] _emptyArray;
        public int appId;
        public long deviceId;

        public static client_v1_treasure_init_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_treasure_init_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_treasure_init_request() {
            clear();
        }

        /**
         * Zeroes both fields and drops the cached size.
         */
        public client_v1_treasure_init_request clear() {
            appId = 0;
            deviceId = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Each field is written only when non-zero, so a request with both fields at zero
         * serializes to no bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.appId != 0) {
                output.writeInt32(1, this.appId);
            }
            if (this.deviceId != 0L) {
                output.writeInt64(2, this.deviceId);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.appId);
            }
            if (this.deviceId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.deviceId);
            }
            return size;
        }

        /**
         * 8 is field 1 as an int32 varint, and 16 is field 2 as an int64 varint. Anything else is
         * skipped.
         */
        public client_v1_treasure_init_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.appId = input.readInt32();
                        continue;
                    case 16:
                        this.deviceId = input.readInt64();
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
         * Parses a complete array. Malformed bytes raise InvalidProtocolBufferNanoException.
         */
        public static client_v1_treasure_init_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_treasure_init_request(), data);
        }

        /**
         * Reads the stream to its end or limit into a new request.
         */
        public static client_v1_treasure_init_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_treasure_init_request().mergeFrom(input);
        }
    }

    /**
     * Whether there is a chest, the revive task and the share data.
     */
    final class client_v1_treasure_init_response extends MessageNano {
        /**
         * Reply of the init call. Besides the error fields, it holds a flag and two optional
         * nested messages, where null means the field was absent.
         */
        private static volatile client_v1_treasure_init_response[] _emptyArray;
        public int errNo;
        public String errTips;
        public boolean hasChest;
        public ResurrectionTask.TaskInfo taskInitInfo;
        public ShareData shareData;

        public static client_v1_treasure_init_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_treasure_init_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_treasure_init_response() {
            clear();
        }

        /**
         * Nested fields are set to null rather than cleared in place, so a nested object a caller
         * still references keeps its values.
         */
        public client_v1_treasure_init_response clear() {
            errNo = 0;
            errTips = "";
            hasChest = false;
            taskInitInfo = null;
            shareData = null;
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
            // false is not written, so a missing field 3 reads back as no chest.
            if (this.hasChest) {
                output.writeBool(3, this.hasChest);
            }
            // A non-null nested message is written even when all its fields are defaults: the tag
            // and a length of 0. It then parses back as a non-null, empty instance, so null and
            // empty differ across the wire.
            if (this.taskInitInfo != null) {
                output.writeMessage(4, this.taskInitInfo);
            }
            // writeMessage takes the length prefix from the nested message's cached size, which
            // the outer size pass refreshes. Changing ShareData after a size query and before
            // writing could therefore send an outdated length.
            if (this.shareData != null) {
                output.writeMessage(5, this.shareData);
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
            if (this.hasChest) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.hasChest);
            }
            // A nested message costs its tag, a varint length and its own serialized size. For
            // example, a ShareData holding only imageUrl "ab" (four bytes) adds 1 + 1 + 4 = 6
            // bytes.
            if (this.taskInitInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.taskInitInfo);
            }
            if (this.shareData != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.shareData);
            }
            return size;
        }

        public client_v1_treasure_init_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 8 and 24 are varint fields 1 and 3, and 18 is the string field 2. 34 and 42 are
                // the length-delimited nested messages, fields 4 and 5.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.errNo = input.readInt32();
                        continue;
                    case 18:
                        this.errTips = input.readString();
                        continue;
                    case 24:
                        this.hasChest = input.readBool();
                        continue;
                    case 34:
                        // The instance is created only on first sight. A repeated field 4 merges
                        // into the same object, so later occurrences override only the fields they
                        // carry.
                        if (this.taskInitInfo == null) {
                            this.taskInitInfo = new ResurrectionTask.TaskInfo();
                        }
                        // readMessage reads the length prefix and limits the nested parse to that
                        // many bytes before handing control back to this loop.
                        input.readMessage(this.taskInitInfo);
                        continue;
                    case 42:
                        // Like field 4, field 5 reuses an existing ShareData, so parsing into a
                        // filled response merges into its current share data instead of replacing
                        // it.
                        if (this.shareData == null) {
                            this.shareData = new ShareData();
                        }
                        input.readMessage(this.shareData);
                        continue;
                    default:
                        // Unknown tags are skipped. A false result ends the parse, keeping any
                        // nested messages already read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complete array into a new reply. Both nested fields stay null unless their tags
         * appear.
         */
        public static client_v1_treasure_init_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_treasure_init_response(), data);
        }

        /**
         * Reads the stream to its end or limit into a new reply.
         */
        public static client_v1_treasure_init_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_treasure_init_response().mergeFrom(input);
        }
    }
}
