/*
 * Defines the request that spends a life on a question, carrying that question as a nested
 * message, and the response that reports the outcome. Each message converts itself to and from
 * protobuf wire bytes through the nano runtime. Serialization sizes the message with
 * computeSerializedSize before writeTo emits the same non-default fields, and parseFrom hands a
 * cleared message to mergeFrom, which reads tags until the input ends. Like the leave request,
 * this request numbers sdkVersion 3 and has no device field.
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
 * Nano protobuf messages of the quiz game's AnswerV1Recover call. Fields are numbered in the order they are declared.
 */
public interface AnswerV1Recover {

    /**
     * Spends a life on a question.
     */
    final class answer_v1_recover_request extends MessageNano {
        /**
         * Zero-length array created lazily by emptyArray. It is volatile so a thread that sees it
         * non-null also sees the finished array.
         */
        private static volatile answer_v1_recover_request[] _emptyArray;
        public long activityId;
        /**
         * int32 field 2. Negative values are sign-extended and cost ten varint bytes.
         */
        public int appId;
        public long sdkVersion;
        /**
         * Field 4, a length-delimited nested message read from tag 34. Null means no question is
         * sent.
         */
        public Common.QuestionStruct question;

        /**
         * Double-checked under InternalNano.LAZY_INIT_LOCK, so concurrent first callers get the
         * same single array.
         */
        public static answer_v1_recover_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_recover_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_recover_request() {
            clear();
        }

        /**
         * Resets the scalars to zero and question to null, all values writeTo omits, and sets
         * cachedSize to -1 so the size is recomputed.
         */
        public answer_v1_recover_request clear() {
            activityId = 0L;
            appId = 0;
            sdkVersion = 0L;
            question = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in number order, with question last. A non-null question is written as tag
         * 34, its length and its body, even when its own fields are all defaults.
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
            if (this.question != null) {
                output.writeMessage(4, this.question);
            }
            super.writeTo(output);
        }

        /**
         * Has to match writeTo. The question adds 1 tag byte plus the varint size of its body
         * length plus the body, so a question whose body is 10 bytes adds 12.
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
            if (this.question != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.question);
            }
            return size;
        }

        /**
         * Reads tags until tag 0. Scalars take the last value seen, and fields absent from the
         * input keep their current values.
         */
        public answer_v1_recover_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // If question is already set, the incoming entry merges into it instead of
                    // replacing it, so two entries for field 4 combine their fields.
                    case 34:
                        if (this.question == null) {
                            this.question = new Common.QuestionStruct();
                        }
                        input.readMessage(this.question);
                        continue;
                    // Tags of unknown fields are skipped. A false result from parseUnknownField,
                    // which happens on an end-group tag, ends the parse.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Failures while reading the array are reported as InvalidProtocolBufferNanoException.
         */
        public static answer_v1_recover_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_recover_request(), data);
        }

        /**
         * Reads until tag 0, so the caller must bound the input to this one message.
         */
        public static answer_v1_recover_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_recover_request().mergeFrom(input);
        }
    }

    /**
     * The result of the revive.
     */
    final class answer_v1_recover_response extends MessageNano {
        private static volatile answer_v1_recover_response[] _emptyArray;
        /**
         * Field 1. A value of 0 is not written and parses back as 0.
         */
        public int errNo;
        public String errTips;

        public static answer_v1_recover_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_recover_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_recover_response() {
            clear();
        }

        /**
         * errTips returns to "", so the equals checks below never see null, and cachedSize becomes
         * -1.
         */
        public answer_v1_recover_response clear() {
            errNo = 0;
            errTips = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Emits errNo as tag 8 and errTips as tag 18, each only when it differs from its default.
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
         * Must agree with writeTo. For example, errNo 1 adds computeInt32Size(1, 1) = 2 bytes.
         */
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

        /**
         * Tag 8 is field 1 as a varint and tag 18 is field 2 as a length-delimited value. Other
         * tags are skipped or end the parse, and tag 0 returns the message.
         */
        public answer_v1_recover_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static answer_v1_recover_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_recover_response(), data);
        }

        /**
         * Parses until the input reports tag 0, so the input must cover exactly this message.
         */
        public static answer_v1_recover_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_recover_response().mergeFrom(input);
        }
    }
}
