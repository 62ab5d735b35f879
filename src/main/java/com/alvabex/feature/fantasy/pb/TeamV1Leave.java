/*
 * Defines the two messages for leaving a team: a request with an activity id and a team id, and a
 * response with an error number and error text. Both encode with protobuf defaults omitted, so
 * zero ids and empty text add no bytes. writeTo and computeSerializedSize walk the same fields
 * under the same tests and must stay in step. mergeFrom decodes by tag and skips fields it does
 * not recognise. The parseFrom helpers always start from a freshly cleared instance.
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
 * Nano protobuf messages of the quiz game's TeamV1Leave call. Fields are numbered in the order they are declared.
 */
public interface TeamV1Leave {

    /**
     * Leaves a team.
     */
    final class team_v1_leave_request extends MessageNano {
        /**
         * Created once on first use under the library lock; volatile makes the double-checked read
         * see the finished array.
         */
        private static volatile team_v1_leave_request[] _emptyArray;
        public long activityId;
        public long teamId;

        public static team_v1_leave_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_leave_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_leave_request() {
            clear();
        }

        /**
         * Setting cachedSize to -1 discards any byte count worked out before the fields changed.
         */
        public team_v1_leave_request clear() {
            activityId = 0L;
            teamId = 0L;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Omitted at 0, its default; an activityId of 1 costs 2 bytes, one for the tag and one
            // for the varint.
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.teamId != 0L) {
                output.writeInt64(2, this.teamId);
            }
            // Emits any unknown fields the base class holds, after the known ones.
            super.writeTo(output);
        }

        /**
         * Adds to the base class count the same fields writeTo would write, so length prefixes
         * built from it are exact.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.teamId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.teamId);
            }
            return size;
        }

        /**
         * Keeps current values for fields the input does not contain; clear first to reuse an
         * instance.
         */
        public team_v1_leave_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 and tag 16 is field 2, both varint-encoded.
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    case 16:
                        this.teamId = input.readInt64();
                        continue;
                    default:
                        // Unknown fields are skipped; a false result stops parsing and returns the
                        // fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        // Exits the switch only, so the loop reads the next tag.
                        break;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException when the bytes are malformed.
         */
        public static team_v1_leave_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_leave_request(), data);
        }

        public static team_v1_leave_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_leave_request().mergeFrom(input);
        }
    }

    /**
     * The result of leaving.
     */
    final class team_v1_leave_response extends MessageNano {
        private static volatile team_v1_leave_response[] _emptyArray;
        /**
         * Zero is not written; negative values take ten varint bytes because int32 is
         * sign-extended on the wire.
         */
        public int errNo;
        public String errTips;

        public static team_v1_leave_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_leave_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_leave_response() {
            clear();
        }

        public team_v1_leave_response clear() {
            errNo = 0;
            // Must stay non-null, since writeTo and computeSerializedSize call equals on it.
            errTips = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            // Empty text is not sent and reads back as empty.
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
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
            return size;
        }

        public team_v1_leave_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.errNo = input.readInt32();
                        continue;
                    // Tag 18 is field 2, length-delimited as strings are.
                    case 18:
                        this.errTips = input.readString();
                        continue;
                    default:
                        // Unknown fields are skipped; a false result ends the read early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * A fresh instance is cleared by its constructor before the bytes are merged in.
         */
        public static team_v1_leave_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_leave_response(), data);
        }

        public static team_v1_leave_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_leave_response().mergeFrom(input);
        }
    }
}
