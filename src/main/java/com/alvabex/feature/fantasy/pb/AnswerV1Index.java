/*
 * Defines the request sent to ask for a round's state and the response that describes it, each
 * turning itself into protobuf wire bytes and back through the nano runtime. A caller fills the
 * public fields, and MessageNano serialization sizes the buffer with computeSerializedSize before
 * writeTo emits the tagged fields. On the way back, parseFrom builds a fresh message and mergeFrom
 * reads tags until the input ends. Both constructors run clear, and fields still at those defaults
 * are left off the wire, so they read back as the same defaults.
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
 * Nano protobuf messages of the quiz game's AnswerV1Index call. Fields are numbered in the order they are declared.
 */
public interface AnswerV1Index {

    /**
     * Asks for the state of a round.
     */
    final class answer_v1_index_request extends MessageNano {
        /**
         * Shared zero-length array, created on the first call to emptyArray. It is volatile so
         * that a thread that sees it non-null also sees the finished array.
         */
        private static volatile answer_v1_index_request[] _emptyArray;
        /**
         * Field 1, sent as an int64 varint. Zero counts as unset and is not written.
         */
        public long activityId;
        public int appId;
        /**
         * Field 3. clear sets it to "", and writeTo and computeSerializedSize call equals on it,
         * so it must not be null when the message is serialized.
         */
        public String deviceId;
        public long sdkVersion;

        /**
         * Double-checked lazy init: the check runs once without the lock and again under
         * InternalNano.LAZY_INIT_LOCK. Concurrent first callers therefore create at most one
         * array, and later calls take no lock at all.
         */
        public static answer_v1_index_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_index_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Runs clear so the string field starts as "" rather than Java's null, which the equals
         * checks in writeTo depend on.
         */
        public answer_v1_index_request() {
            clear();
        }

        /**
         * Puts every field back to the value writeTo skips. Setting cachedSize to -1 marks the
         * stored size as unknown, so the next getSerializedSize recomputes it. Returns this so
         * calls can be chained.
         */
        public answer_v1_index_request clear() {
            activityId = 0L;
            appId = 0;
            deviceId = "";
            sdkVersion = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the fields in ascending number order and only those that differ from their
         * default. For example, activityId 5 with every other field at its default produces just
         * tag 8 followed by the varint 5, which is two bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.appId != 0) {
                output.writeInt32(2, this.appId);
            }
            if (!this.deviceId.equals("")) {
                output.writeString(3, this.deviceId);
            }
            if (this.sdkVersion != 0L) {
                output.writeInt64(4, this.sdkVersion);
            }
            super.writeTo(output);
        }

        /**
         * Must test exactly the same conditions as writeTo, field by field, because the buffer is
         * sized from this result before writeTo fills it. Example: sdkVersion 300 adds
         * computeInt64Size(4, 300) = 1 tag byte + 2 varint bytes = 3.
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
         * Each tag is the field number shifted left by 3, ORed with the wire type. So 8 is field 1
         * as a varint and 26 is field 3 as a length-delimited value. A tag of 0 marks the end of
         * input. Each value read overwrites the field, so the last occurrence wins, and fields
         * missing from the input keep whatever value they already held.
         */
        public answer_v1_index_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                    // Fields with unknown numbers are skipped over. parseUnknownField returns
                    // false on an end-group tag, and that ends this message's parse.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * MessageNano.mergeFrom reports truncated or malformed bytes as
         * InvalidProtocolBufferNanoException.
         */
        public static answer_v1_index_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_index_request(), data);
        }

        /**
         * Reads until the input reports tag 0, so the caller must bound the input to this one
         * message.
         */
        public static answer_v1_index_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_index_request().mergeFrom(input);
        }
    }

    /**
     * The state of a round and of the user in it.
     */
    final class answer_v1_index_response extends MessageNano {
        private static volatile answer_v1_index_response[] _emptyArray;
        /**
         * Field 1, written only when nonzero, so an errNo of 0 is absent from the wire and parses
         * back as 0.
         */
        public int errNo;
        public String errTips;
        /**
         * Nested message, field 3. Null means absent, and a non-null value is written even if all
         * of its own fields are defaults.
         */
        public Common.UserStruct user;
        public Common.AuthStruct auth;
        public Common.ActivityConfigStruct activityConfig;
        public long signCounter;
        public long isSign;
        public Common.HeartBeatStruct heartBeat;
        public Common.ActivityConfigStruct nextActivityConfig;
        /**
         * Repeated field 10. clear sets it to a shared zero-length array, and mergeFrom appends to
         * it instead of replacing it.
         */
        public Common.LivingStreamUrlStruct[] stream;

        public static answer_v1_index_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new answer_v1_index_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public answer_v1_index_response() {
            clear();
        }

        /**
         * Message-typed fields go back to null, meaning absent. stream becomes the shared empty
         * array, so after clear it is never null.
         */
        public answer_v1_index_response clear() {
            errNo = 0;
            errTips = "";
            user = null;
            auth = null;
            activityConfig = null;
            signCounter = 0L;
            isSign = 0L;
            heartBeat = null;
            nextActivityConfig = null;
            stream = Common.LivingStreamUrlStruct.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Each nested message is written as its tag, a length varint and its body. Each stream
         * element becomes its own field-10 entry rather than one packed block.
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
            if (this.auth != null) {
                output.writeMessage(4, this.auth);
            }
            if (this.activityConfig != null) {
                output.writeMessage(5, this.activityConfig);
            }
            if (this.signCounter != 0L) {
                output.writeInt64(6, this.signCounter);
            }
            if (this.isSign != 0L) {
                output.writeInt64(7, this.isSign);
            }
            if (this.heartBeat != null) {
                output.writeMessage(8, this.heartBeat);
            }
            if (this.nextActivityConfig != null) {
                output.writeMessage(9, this.nextActivityConfig);
            }
            // Null elements are skipped, so an array with null entries serializes as a shorter
            // list, and reading it back yields no nulls.
            if (this.stream != null && this.stream.length > 0) {
                for (int i = 0; i < this.stream.length; i++) {
                    Common.LivingStreamUrlStruct element = this.stream[i];
                    if (element != null) {
                        output.writeMessage(10, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo condition for condition. A nested message adds one tag byte, the varint
         * size of its body length and the body itself, and each non-null stream element is counted
         * separately.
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
            if (this.auth != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.auth);
            }
            if (this.activityConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.activityConfig);
            }
            if (this.signCounter != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.signCounter);
            }
            if (this.isSign != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.isSign);
            }
            if (this.heartBeat != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.heartBeat);
            }
            if (this.nextActivityConfig != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.nextActivityConfig);
            }
            if (this.stream != null && this.stream.length > 0) {
                for (int i = 0; i < this.stream.length; i++) {
                    Common.LivingStreamUrlStruct element = this.stream[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                    }
                }
            }
            return size;
        }

        public answer_v1_index_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // If user is already set, readMessage merges into the existing object
                        // instead of replacing it, so fields from two occurrences of field 3
                        // combine.
                        if (this.user == null) {
                            this.user = new Common.UserStruct();
                        }
                        input.readMessage(this.user);
                        continue;
                    case 34:
                        if (this.auth == null) {
                            this.auth = new Common.AuthStruct();
                        }
                        input.readMessage(this.auth);
                        continue;
                    case 42:
                        if (this.activityConfig == null) {
                            this.activityConfig = new Common.ActivityConfigStruct();
                        }
                        input.readMessage(this.activityConfig);
                        continue;
                    case 48:
                        this.signCounter = input.readInt64();
                        continue;
                    case 56:
                        this.isSign = input.readInt64();
                        continue;
                    case 66:
                        if (this.heartBeat == null) {
                            this.heartBeat = new Common.HeartBeatStruct();
                        }
                        input.readMessage(this.heartBeat);
                        continue;
                    case 74:
                        if (this.nextActivityConfig == null) {
                            this.nextActivityConfig = new Common.ActivityConfigStruct();
                        }
                        input.readMessage(this.nextActivityConfig);
                        continue;
                    case 82:
                        // Counts this entry plus the field-10 entries that directly follow it,
                        // then rewinds the input. That lets the array grow once per run of entries
                        // instead of once per element.
                        int streamLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                        // Existing elements are kept, and new ones are appended after them.
                        int streamIndex = this.stream == null ? 0 : this.stream.length;
                        Common.LivingStreamUrlStruct[] streamArray = new Common.LivingStreamUrlStruct[streamIndex + streamLength];
                        if (streamIndex != 0) {
                            System.arraycopy(this.stream, 0, streamArray, 0, streamIndex);
                        }
                        // Reads every element but the last, and after each one calls readTag to
                        // consume the next tag 82, which the count guarantees is there. Example:
                        // with one element already present and a run of three, the array has
                        // length 4. Indices 1 and 2 are read here, and index 3 after the loop.
                        while (streamIndex < streamArray.length - 1) {
                            streamArray[streamIndex] = new Common.LivingStreamUrlStruct();
                            input.readMessage(streamArray[streamIndex]);
                            input.readTag();
                            streamIndex++;
                        }
                        // The last element is read without consuming a tag, so the tag after the
                        // run is left for the outer readTag.
                        streamArray[streamIndex] = new Common.LivingStreamUrlStruct();
                        input.readMessage(streamArray[streamIndex]);
                        this.stream = streamArray;
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static answer_v1_index_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new answer_v1_index_response(), data);
        }

        /**
         * Like the byte-array form, but reads until the input reports tag 0, so the caller must
         * limit the input to this message.
         */
        public static answer_v1_index_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new answer_v1_index_response().mergeFrom(input);
        }
    }
}
