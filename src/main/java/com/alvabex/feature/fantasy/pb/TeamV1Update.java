/*
 * Protocol buffer messages for a call that updates a team. The request carries shared client
 * parameters, a team id, an activity id and a new team name. The response carries only an error
 * code and error text. Each class writes its non-default fields in writeTo(), counts the same
 * bytes in computeSerializedSize(), and reads tagged fields back in mergeFrom(). Parsing through
 * parseFrom always starts from a freshly cleared instance.
 */
package com.alvabex.feature.fantasy.pb;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface TeamV1Update {

    final class team_v1_update_response extends MessageNano {
        /**
         * Zero-length array handed out by emptyArray(), created lazily under
         * InternalNano.LAZY_INIT_LOCK. It is volatile so the double-checked read in emptyArray
         * sees the finished array.
         */
        private static volatile team_v1_update_response[] _emptyArray;
        public int errNo;
        public String errTips;

        public static team_v1_update_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_update_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_update_response() {
            clear();
        }

        /**
         * Resets errNo to 0 and errTips to empty, and sets cachedSize to -1 so the size is
         * recomputed before the next write. Returns this for chaining.
         */
        public team_v1_update_response clear() {
            errNo = 0;
            errTips = "";
            cachedSize = -1;
            return this;
        }

        /**
         * An errNo of 0 or an empty errTips is left off the wire, so a success reply with no text
         * serializes to nothing from these fields.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            super.writeTo(output);
        }

        /**
         * Must count exactly the bytes writeTo emits. For example, errNo = 3 with errTips "ok"
         * gives 2 + 4 = 6 bytes: one tag byte and one value byte, then one tag byte, one length
         * byte and two characters.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            return size;
        }

        /**
         * Tag 8 is field 1 as a varint and tag 18 is field 2 length-delimited. When a field
         * repeats, the later value overwrites the earlier one. A tag of 0 marks the end of input.
         */
        public team_v1_update_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    default:
                        // Skips unrecognised fields so that newer senders can add fields. It stops
                        // only on an end-group tag.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static team_v1_update_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_update_response(), data);
        }

        public static team_v1_update_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_update_response().mergeFrom(input);
        }
    }

    final class team_v1_update_request extends MessageNano {
        private static volatile team_v1_update_request[] _emptyArray;
        /**
         * Field 1. It is null after clear(), and in that case it is omitted from both writeTo and
         * computeSerializedSize.
         */
        public Common.CommonParams commonParams;
        public long teamId;
        public long activityId;
        public String teamName;

        public static team_v1_update_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_update_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_update_request() {
            clear();
        }

        /**
         * Ids return to 0 and teamName to empty, which means none of them are written until they
         * are set to a non-default value.
         */
        public team_v1_update_request clear() {
            commonParams = null;
            teamId = 0L;
            activityId = 0L;
            teamName = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.commonParams != null) {
                output.writeMessage(1, this.commonParams);
            }
            if (this.teamId != 0L) {
                output.writeInt64(2, this.teamId);
            }
            if (this.activityId != 0L) {
                output.writeInt64(3, this.activityId);
            }
            if (!this.teamName.equals("")) {
                output.writeString(4, this.teamName);
            }
            super.writeTo(output);
        }

        /**
         * Follows the same conditions as writeTo, field by field, so that the length prefix used
         * when this message is nested stays correct.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.commonParams != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.commonParams);
            }
            if (this.teamId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.teamId);
            }
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.activityId);
            }
            if (!this.teamName.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.teamName);
            }
            return size;
        }

        /**
         * Tags 10, 16, 24 and 34 correspond to fields 1 through 4. Because they are checked one by
         * one, fields may arrive in any order. A repeated commonParams merges into the existing
         * object, while a repeated id or name replaces the earlier value.
         */
        public team_v1_update_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.commonParams == null) {
                            this.commonParams = new Common.CommonParams();
                        }
                        input.readMessage(this.commonParams);
                        continue;
                    case 16:
                        this.teamId = input.readInt64();
                        continue;
                    case 24:
                        this.activityId = input.readInt64();
                        continue;
                    case 34:
                        this.teamName = input.readString();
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
         * Builds a new request from a complete byte array. Malformed bytes are reported as
         * InvalidProtocolBufferNanoException.
         */
        public static team_v1_update_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_update_request(), data);
        }

        public static team_v1_update_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_update_request().mergeFrom(input);
        }
    }
}
