/*
 * Defines the response message for the team index call, carrying an error number, error text, a
 * nested team and a polling value named teamIndexPollingMs. Fields are written only when they
 * differ from their defaults, and computeSerializedSize mirrors writeTo field by field. mergeFrom
 * reads them back by tag, building the nested team only when one arrives.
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
 * Nano protobuf messages of the quiz game's TeamV1Index call. Fields are numbered in the order they are declared.
 */
public interface TeamV1Index {

    /**
     * The user's team, and when to ask again.
     */
    final class team_v1_index_response extends MessageNano {
        /**
         * Lazily built shared empty array; the volatile field and the library lock keep the
         * double-checked creation correct across threads.
         */
        private static volatile team_v1_index_response[] _emptyArray;
        public int errNo;
        public String errTips;
        public Common.TeamInfo team;
        public long teamIndexPollingMs;

        public static team_v1_index_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_index_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_index_response() {
            clear();
        }

        /**
         * Also drops any nested team, so a cleared instance writes no field 3.
         */
        public team_v1_index_response clear() {
            errNo = 0;
            errTips = "";
            team = null;
            teamIndexPollingMs = 0L;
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
            if (this.team != null) {
                output.writeMessage(3, this.team);
            }
            // A value of 0 is not sent, so a reader cannot tell 0 from absent; both read back as
            // 0.
            if (this.teamIndexPollingMs != 0L) {
                output.writeInt64(4, this.teamIndexPollingMs);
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
            // Counts tag, length varint and the nested message's own size, matching what
            // writeMessage writes.
            if (this.team != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.team);
            }
            if (this.teamIndexPollingMs != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.teamIndexPollingMs);
            }
            return size;
        }

        public team_v1_index_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // Reuses an existing team so repeated field-3 entries merge into it
                        // instead of replacing it.
                        if (this.team == null) {
                            this.team = new Common.TeamInfo();
                        }
                        input.readMessage(this.team);
                        continue;
                    // Tag 32 is field 4 with varint wire type (4 << 3 | 0).
                    case 32:
                        this.teamIndexPollingMs = input.readInt64();
                        continue;
                    default:
                        // Unknown tags are skipped; a false result ends parsing with the fields
                        // read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException if the bytes cannot be parsed.
         */
        public static team_v1_index_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_index_response(), data);
        }

        public static team_v1_index_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_index_response().mergeFrom(input);
        }
    }
}
