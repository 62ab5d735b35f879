/*
 * Defines the messages for joining a team: a request with an activity id, a team id and a code
 * string, and a response with an error number, error text and a nested team. Each message follows
 * the same cycle. clear sets defaults and invalidates the cached size. writeTo and
 * computeSerializedSize both skip default-valued fields. mergeFrom reads fields by tag until the
 * input ends. The static parseFrom methods merge into a fresh instance.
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
 * Nano protobuf messages of the quiz game's TeamV1Join call. Fields are numbered in the order they are declared.
 */
public interface TeamV1Join {

    /**
     * Joins a team by its id or its code.
     */
    final class team_v1_join_request extends MessageNano {
        /**
         * Shared zero-length array made once under the library lock; the volatile field lets
         * callers skip the lock once it is set.
         */
        private static volatile team_v1_join_request[] _emptyArray;
        public long activityId;
        public long teamId;
        public String code;

        public static team_v1_join_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_join_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_join_request() {
            clear();
        }

        /**
         * The code field starts as an empty string, which writeTo relies on by calling equals on
         * it.
         */
        public team_v1_join_request clear() {
            activityId = 0L;
            teamId = 0L;
            code = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Both ids are skipped when 0, so a request may carry only one of them; a reader sees
            // 0 for an id that was not sent.
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.teamId != 0L) {
                output.writeInt64(2, this.teamId);
            }
            // An empty code is not written, and a reader gets an empty code back, since that is
            // the field's default.
            if (!this.code.equals("")) {
                output.writeString(3, this.code);
            }
            super.writeTo(output);
        }

        /**
         * Each branch here pairs with one in writeTo; adding a field to one method without the
         * other makes the computed size disagree with the bytes written.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.teamId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.teamId);
            }
            if (!this.code.equals("")) {
                // Counts tag, length varint and UTF-8 bytes, so non-ASCII characters take more
                // than one byte each.
                size += CodedOutputByteBufferNano.computeStringSize(3, this.code);
            }
            return size;
        }

        /**
         * Merges rather than replaces: values already set stay unless the input overwrites them.
         */
        public team_v1_join_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    // Tag 16 is field 2 varint; tag 26 below is field 3 length-delimited, the
                    // string encoding.
                    case 16:
                        this.teamId = input.readInt64();
                        continue;
                    case 26:
                        this.code = input.readString();
                        continue;
                    default:
                        // Unknown fields are skipped so input with extra fields still parses; a
                        // false result stops early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static team_v1_join_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_join_request(), data);
        }

        public static team_v1_join_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_join_request().mergeFrom(input);
        }
    }

    /**
     * The team joined.
     */
    final class team_v1_join_response extends MessageNano {
        private static volatile team_v1_join_response[] _emptyArray;
        public int errNo;
        public String errTips;
        /**
         * Null unless a team was set or parsed; both writeTo and computeSerializedSize leave it
         * out when null.
         */
        public Common.TeamInfo team;

        public static team_v1_join_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_join_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_join_response() {
            clear();
        }

        /**
         * Resetting team to null drops the whole nested message rather than clearing its fields.
         */
        public team_v1_join_response clear() {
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
            // Written with its own length prefix under field 3, using the nested message's
            // computed size.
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
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.team);
            }
            return size;
        }

        /**
         * Reads until tag 0; no field is required, so an empty input yields a response with all
         * defaults.
         */
        public team_v1_join_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // Only allocates when absent, so a second field-3 entry merges into the
                        // first team rather than replacing it.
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
         * Throws InvalidProtocolBufferNanoException on bytes that are not a valid message.
         */
        public static team_v1_join_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_join_response(), data);
        }

        public static team_v1_join_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_join_response().mergeFrom(input);
        }
    }
}
