/*
 * Defines the request sent to join a round and the response carrying the user as joined, each
 * encoding to and decoding from protobuf wire bytes through the nano runtime. Serialization asks
 * computeSerializedSize for the length and then calls writeTo, and the two must skip exactly the
 * same default-valued fields. Parsing goes through parseFrom, which starts from a freshly cleared
 * message and lets mergeFrom read tags until the input ends. The request uses the same four fields
 * and numbers as the round-state request, so equal field values encode to equal bytes.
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
 * Nano protobuf messages of the quiz game's AnswerV1Init call. Fields are numbered in the order they are declared.
 */
public interface AnswerV1Init {

    /**
     * Joins a round.
     */
    final class answer_v1_init_request extends MessageNano {
        /**
         * Zero-length array shared by every caller of emptyArray. It is volatile so the lazily
         * created array is fully visible once another thread sees it non-null.
         */
        private static volatile answer_v1_init_request[] _emptyArray;
        public long activityId;
        public int appId;
        public String deviceId;
        /**
         * Field 4, tag 32. As with the other scalars, zero is not written.
         */
        public long sdkVersion;

        /**
         * Checks twice, the second time under InternalNano.LAZY_INIT_LOCK, so racing first calls
         * still create one array and later calls skip the lock.
         */
        public static answer_v1_init_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_init_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_init_request() {
            clear();
        }

        /**
         * Restores the defaults that writeTo leaves out and sets cachedSize to -1, so a stale size
         * is never reused after the fields change.
         */
        public answer_v1_init_request clear() {
            activityId = 0L;
            appId = 0;
            deviceId = "";
            sdkVersion = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits only non-default fields, in field-number order. For example, appId 7 alone writes
         * tag 16 followed by the varint 7, which is two bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.appId != 0) {
                output.writeInt32(2, this.appId);
            }
            // deviceId must not be null here because equals is called on it; clear keeps it at "".
            if (!this.deviceId.equals("")) {
                output.writeString(3, this.deviceId);
            }
            if (this.sdkVersion != 0L) {
                output.writeInt64(4, this.sdkVersion);
            }
            super.writeTo(output);
        }

        /**
         * Has to agree with writeTo on every field. For example, deviceId "abc" adds
         * computeStringSize(3, "abc") = 1 tag byte + 1 length byte + 3 = 5.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.appId);
            }
            if (!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
            }
            if (this.sdkVersion != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.sdkVersion);
            }
            return size;
        }

        /**
         * Tags combine the field number and wire type as (number << 3) | type, so 26 is field 3,
         * length-delimited. Tag 0 means the input is exhausted. A repeated scalar field keeps its
         * last value.
         */
        public answer_v1_init_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    case 26:
                        this.deviceId = input.readString();
                        continue;
                    case 32:
                        this.sdkVersion = input.readInt64();
                        continue;
                    // Tags of unknown fields are skipped with their values. An end-group tag makes
                    // parseUnknownField return false, which ends the parse.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Wraps read failures on the byte array as InvalidProtocolBufferNanoException.
         */
        public static answer_v1_init_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_init_request(), data);
        }

        public static answer_v1_init_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_init_request().mergeFrom(input);
        }
    }

    /**
     * The user as the round sees them.
     */
    final class answer_v1_init_response extends MessageNano {
        private static volatile answer_v1_init_response[] _emptyArray;
        public int errNo;
        public String errTips;
        /**
         * Field 3. Null means the response carried no user.
         */
        public Common.UserStruct user;

        public static answer_v1_init_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_init_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_init_response() {
            clear();
        }

        /**
         * Resets errNo, errTips and user to defaults that will not be written, and marks the
         * cached size as unknown with -1.
         */
        public answer_v1_init_response clear() {
            errNo = 0;
            errTips = "";
            user = null;
            cachedSize = -1;
            return this;
        }

        /**
         * user is written as a length-prefixed message whenever it is non-null, even if its own
         * fields are all defaults.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            if (this.user != null) {
                output.writeMessage(3, this.user);
            }
            super.writeTo(output);
        }

        /**
         * Follows the same conditions as writeTo. user costs 1 tag byte plus the varint of its
         * body length plus the body.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if (this.user != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.user);
            }
            return size;
        }

        /**
         * Reads errNo from tag 8, errTips from tag 18 and user from tag 26 until tag 0 ends the
         * input.
         */
        public answer_v1_init_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // A second user entry merges into the first object rather than replacing it,
                    // so fields present in either entry survive.
                    case 26:
                        if (this.user == null) {
                            this.user = new Common.UserStruct();
                        }
                        input.readMessage(this.user);
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static answer_v1_init_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_init_response(), data);
        }

        /**
         * Stops only at tag 0, so the caller must bound the input to this message.
         */
        public static answer_v1_init_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_init_response().mergeFrom(input);
        }
    }
}
