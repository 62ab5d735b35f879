/*
 * Holds the request and response of the win query. The request sends activity, app, SDK-version
 * and team values, and the response returns an error number and text plus a status and a team
 * status. Both messages follow one cycle: clear() sets defaults, computeSerializedSize and writeTo
 * emit only fields that differ from those defaults, and mergeFrom maps each incoming tag back to a
 * field. The field numbers in writeTo must match the tag constants in mergeFrom; changing only one
 * side would put values in the wrong field or skip them.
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
 * Nano protobuf messages of the quiz game's AnswerV1Win call. Fields are numbered in the order they are declared.
 */
public interface AnswerV1Win {

    /**
     * Asks whether the user (and team) won the round.
     */
    final class answer_v1_win_request extends MessageNano {
        /**
         * Lazily created zero-length array shared by all callers of emptyArray.
         */
        private static volatile answer_v1_win_request[] _emptyArray;
        public long activityId;
        /**
         * appId is int32 while the other values are int64. Field numbers follow declaration order,
         * so appId is field 2 here, not field 4 as in the submit request.
         */
        public int appId;
        public long sdkVersion;
        public long teamId;

        public static answer_v1_win_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_win_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_win_request() {
            clear();
        }

        /**
         * Sets cachedSize to -1 so the next size query recomputes rather than reusing a size from
         * earlier field values.
         */
        public answer_v1_win_request clear() {
            activityId = 0L;
            appId = 0;
            sdkVersion = 0L;
            teamId = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits fields 1 to 4 in order. A negative appId is sign-extended on the wire and, like
         * any negative long, takes ten bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.appId != 0) {
                output.writeInt32(2, this.appId);
            }
            if (this.sdkVersion != 0L) {
                output.writeInt64(3, this.sdkVersion);
            }
            if (this.teamId != 0L) {
                output.writeInt64(4, this.teamId);
            }
            super.writeTo(output);
        }

        /**
         * Adds, for each non-default field, one tag byte plus the varint length of its value; the
         * tag fits in one byte because field numbers below 16 need only four bits. Example: teamId
         * 300 costs 1 + 2 = 3 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.appId);
            }
            if (this.sdkVersion != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.sdkVersion);
            }
            if (this.teamId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.teamId);
            }
            return size;
        }

        /**
         * Tags 8, 16, 24 and 32 are fields 1 to 4 with wire type 0 (varint), each equal to the
         * field number times 8.
         */
        public answer_v1_win_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    case 16:
                        this.appId = input.readInt32();
                        continue;
                    case 24:
                        this.sdkVersion = input.readInt64();
                        continue;
                    case 32:
                        this.teamId = input.readInt64();
                        continue;
                    default:
                        // Skipping unknown tags lets input that carries extra fields still be
                        // read; a false result ends the loop early with the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static answer_v1_win_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_win_request(), data);
        }

        public static answer_v1_win_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_win_request().mergeFrom(input);
        }
    }

    /**
     * The user's and the team's status at the end of the round.
     */
    final class answer_v1_win_response extends MessageNano {
        private static volatile answer_v1_win_response[] _emptyArray;
        public int errNo;
        public String errTips;
        /**
         * status and teamStatus are plain int32 values defaulting to 0. The code gives no meaning
         * to any value, and a 0 sent by the other side cannot be told apart from an absent field.
         */
        public int status;
        public int teamStatus;

        public static answer_v1_win_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_win_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_win_response() {
            clear();
        }

        public answer_v1_win_response clear() {
            errNo = 0;
            errTips = "";
            status = 0;
            teamStatus = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * errTips is compared with equals, so it must be non-null; clear() and readString both
         * store non-null strings.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            if (this.status != 0) {
                output.writeInt32(3, this.status);
            }
            if (this.teamStatus != 0) {
                output.writeInt32(4, this.teamStatus);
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
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.status);
            }
            if (this.teamStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.teamStatus);
            }
            return size;
        }

        /**
         * Tag 18 is field 2 length-delimited (2<<3|2). Tags 8, 24 and 32 are varints for fields 1,
         * 3 and 4.
         */
        public answer_v1_win_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 24:
                        this.status = input.readInt32();
                        continue;
                    case 32:
                        this.teamStatus = input.readInt32();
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
         * Builds a fresh message, so fields absent from data keep the defaults set by clear().
         */
        public static answer_v1_win_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_win_response(), data);
        }

        public static answer_v1_win_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_win_response().mergeFrom(input);
        }
    }
}
