/*
 * Holds the two wire messages of answer submission: a request carrying activity, question, app,
 * device, SDK-version and team values plus one nested answer, and a response carrying an error
 * number and error text. Each message starts from clear() and is filled through its public fields.
 * computeSerializedSize sizes it and writeTo writes it, and both skip any field still at its zero,
 * null or empty default. mergeFrom reads tags back into the same fields, so writeTo and mergeFrom
 * must agree on every field number and wire type.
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
 * Nano protobuf messages of the quiz game's AnswerV1Submit call. Fields are numbered in the order they are declared.
 */
public interface AnswerV1Submit {

    /**
     * Sends the answer to a question.
     */
    final class answer_v1_submit_request extends MessageNano {
        /**
         * Shared zero-length array, created on the first call to emptyArray; volatile so a thread
         * that sees it non-null also sees the finished array.
         */
        private static volatile answer_v1_submit_request[] _emptyArray;
        public long activityId;
        public long questionId;
        public Common.AnswerStruct answers;
        public int appId;
        public String deviceId;
        public long sdkVersion;
        public long teamId;

        public static answer_v1_submit_request[] emptyArray() {
            // The test is repeated inside the lock so that two threads racing past the first test
            // create only one array.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_submit_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_submit_request() {
            clear();
        }

        /**
         * Resets every field to its default and sets cachedSize to -1, which marks the stored size
         * as not yet computed. The constructor relies on this to start empty. Reusing an instance
         * after clear() drops the old nested answer rather than merging into it.
         */
        public answer_v1_submit_request clear() {
            activityId = 0L;
            questionId = 0L;
            answers = null;
            appId = 0;
            deviceId = "";
            sdkVersion = 0L;
            teamId = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in ascending field-number order. A field equal to its default is left out,
         * so the receiver reads it as that default; setting teamId to 0 therefore sends nothing
         * for field 7.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.questionId != 0L) {
                output.writeInt64(2, this.questionId);
            }
            if (this.answers != null) {
                output.writeMessage(3, this.answers);
            }
            if (this.appId != 0) {
                output.writeInt32(4, this.appId);
            }
            // deviceId must be non-null here, since equals is called on it; clear() sets it to the
            // empty string.
            if (!this.deviceId.equals("")) {
                output.writeString(5, this.deviceId);
            }
            if (this.sdkVersion != 0L) {
                output.writeInt64(6, this.sdkVersion);
            }
            if (this.teamId != 0L) {
                output.writeInt64(7, this.teamId);
            }
            super.writeTo(output);
        }

        /**
         * Must test the same conditions as writeTo, because this size becomes the length prefix
         * when the message is nested; if the two disagreed, the prefix would not match the bytes
         * written. Example: with only activityId set to 5, the size is one tag byte plus one
         * varint byte, so 2.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.questionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.questionId);
            }
            if (this.answers != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.answers);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.appId);
            }
            if (!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.deviceId);
            }
            if (this.sdkVersion != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.sdkVersion);
            }
            if (this.teamId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.teamId);
            }
            return size;
        }

        /**
         * Reads tags until the input ends or an end-group tag appears. Each tag is the field
         * number shifted left three bits, ORed with the wire type: activityId is field 1 varint,
         * 1<<3|0 = 8; answers is field 3 length-delimited, 3<<3|2 = 26; deviceId is 5<<3|2 = 42. A
         * scalar field seen twice keeps the last value read.
         */
        public answer_v1_submit_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the merge normally.
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    case 16:
                        this.questionId = input.readInt64();
                        continue;
                    case 26:
                        // An answers object already present is merged into rather than replaced,
                        // so values it held stay unless the new bytes set them.
                        if (this.answers == null) {
                            this.answers = new Common.AnswerStruct();
                        }
                        input.readMessage(this.answers);
                        continue;
                    case 32:
                        this.appId = input.readInt32();
                        continue;
                    case 42:
                        this.deviceId = input.readString();
                        continue;
                    case 48:
                        this.sdkVersion = input.readInt64();
                        continue;
                    case 56:
                        this.teamId = input.readInt64();
                        continue;
                    // Tags not listed are skipped, including a known field number sent with
                    // another wire type. A false result, as for an end-group tag, stops parsing
                    // and keeps the fields read so far.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Starts from a cleared message and reads the whole array; malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static answer_v1_submit_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_submit_request(), data);
        }

        public static answer_v1_submit_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_submit_request().mergeFrom(input);
        }
    }

    /**
     * The result of the answer.
     */
    final class answer_v1_submit_response extends MessageNano {
        private static volatile answer_v1_submit_response[] _emptyArray;
        /**
         * Only two fields: tag 8 is errNo as field 1 varint, and tag 18 is errTips as field 2
         * length-delimited.
         */
        public int errNo;
        public String errTips;

        public static answer_v1_submit_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_submit_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_submit_response() {
            clear();
        }

        public answer_v1_submit_response clear() {
            errNo = 0;
            errTips = "";
            cachedSize = -1;
            return this;
        }

        /**
         * With errNo 0 and empty errTips nothing is written, so an all-default response serializes
         * to zero bytes.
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

        public answer_v1_submit_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static answer_v1_submit_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_submit_response(), data);
        }

        public static answer_v1_submit_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_submit_response().mergeFrom(input);
        }
    }
}
