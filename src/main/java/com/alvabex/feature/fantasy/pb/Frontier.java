/*
 * Defines the two messages of a report exchange: ReportInfo carries an aid, a team ID and a
 * sequence number, and ReportResponse carries an error number and a sequence number. Each message
 * clears itself on construction and writes only non-zero fields, in ascending field-number order.
 * computeSerializedSize applies the same skip conditions as writeTo. mergeFrom reads fields back
 * by their wire tag, and parseFrom runs it on a freshly cleared instance, so any field absent from
 * the input stays zero.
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
 * Nano protobuf messages of the quiz game's Frontier call. Fields are numbered in the order they are declared.
 */
public interface Frontier {

    /**
     * Tells the channel the user's team for a round.
     */
    final class ReportInfo extends MessageNano {
        private static volatile ReportInfo[] _emptyArray;
        public long aid;
        public long teamID;
        public int seqid;

        /**
         * Returns one shared zero-length array, built once under the library's lazy-init lock; the
         * volatile field makes the double-checked null test see a fully built array.
         */
        public static ReportInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReportInfo() {
            clear();
        }

        public ReportInfo clear() {
            aid = 0L;
            teamID = 0L;
            seqid = 0;
            // -1 marks the serialized size as not yet computed, so the next size query recomputes
            // it instead of reusing a stale value.
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero values are left off the wire and a reader fills a missing field with zero, so 0
            // and absent cannot be told apart.
            if (this.aid != 0L) {
                output.writeInt64(1, this.aid);
            }
            if (this.teamID != 0L) {
                output.writeInt64(2, this.teamID);
            }
            if (this.seqid != 0) {
                output.writeInt32(3, this.seqid);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must test the same conditions as writeTo, or the reported size will not match the
            // bytes written. Example: aid = 300 costs one tag byte plus a two-byte varint, 3
            // bytes; a negative aid costs 11, since negative int64 varints take ten bytes.
            if (this.aid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.aid);
            }
            if (this.teamID != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.teamID);
            }
            if (this.seqid != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.seqid);
            }
            return size;
        }

        public ReportInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at end of input, which ends the loop. Each tag is the field
                // number shifted left three bits plus the wire type, so 8, 16 and 24 are fields 1,
                // 2 and 3 as varints.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.aid = input.readInt64();
                        continue;
                    case 16:
                        this.teamID = input.readInt64();
                        continue;
                    case 24:
                        this.seqid = input.readInt32();
                        continue;
                    default:
                        // Unknown fields are skipped rather than failing the parse;
                        // parseUnknownField returns false only on an end-group tag, which also
                        // ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ReportInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportInfo(), data);
        }

        /**
         * Reads until the stream ends or an end-group tag, so the stream must hold only this
         * message.
         */
        public static ReportInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReportInfo().mergeFrom(input);
        }
    }

    /**
     * The channel's acknowledgement of a ReportInfo.
     */
    final class ReportResponse extends MessageNano {
        private static volatile ReportResponse[] _emptyArray;
        public int errNo;
        public int seqid;

        public static ReportResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ReportResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public ReportResponse() {
            clear();
        }

        public ReportResponse clear() {
            errNo = 0;
            seqid = 0;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An errNo of 0 is not written, so a response without an error number carries no field
            // 1.
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (this.seqid != 0) {
                output.writeInt32(2, this.seqid);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (this.seqid != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.seqid);
            }
            return size;
        }

        public ReportResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.errNo = input.readInt32();
                        continue;
                    case 16:
                        this.seqid = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ReportResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ReportResponse(), data);
        }

        public static ReportResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ReportResponse().mergeFrom(input);
        }
    }
}
