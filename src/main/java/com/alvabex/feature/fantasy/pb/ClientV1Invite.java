/*
 * Defines the request and response messages of the invitation-code call and converts them to and
 * from protobuf wire bytes. A caller fills the request's public fields. Serialization asks
 * computeSerializedSize for the byte count, then writeTo emits the set fields in field-number
 * order. Parsing runs the other way: it starts from a cleared instance, and mergeFrom overwrites
 * fields as their tags arrive. Fields holding 0 or "" are left off the wire, so a receiver cannot
 * tell them from fields that were never set.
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
 * Nano protobuf messages of the quiz game's ClientV1Invite call. Fields are numbered in the order they are declared.
 */
public interface ClientV1Invite {

    /**
     * Asks for the user's invitation code.
     */
    final class client_v1_invite_request extends MessageNano {
        /**
         * Zero-length array handed out by emptyArray. It is volatile so that a thread seeing it
         * non-null also sees the finished array.
         */
        private static volatile client_v1_invite_request[] _emptyArray;
        public int appId;
        public long deviceId;

        /**
         * Double-checked lazy creation. The unlocked check skips the shared lock once the array
         * exists, and the second check inside the lock stops two racing threads from each building
         * one.
         */
        public static client_v1_invite_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_invite_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_invite_request() {
            clear();
        }

        public client_v1_invite_request clear() {
            appId = 0;
            deviceId = 0L;
            // -1 marks the size as not yet computed, so the next size query reruns
            // computeSerializedSize instead of reusing a total from before the reset.
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Only non-zero values go on the wire. For example, appId 1 costs two bytes: the tag
            // byte 8 (field 1, varint) and the varint 1.
            if (this.appId != 0) {
                output.writeInt32(1, this.appId);
            }
            if (this.deviceId != 0L) {
                output.writeInt64(2, this.deviceId);
            }
            super.writeTo(output);
        }

        /**
         * Must add up exactly the bytes writeTo emits, with the same skip conditions field for
         * field, because the output buffer is sized from this total.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.appId);
            }
            if (this.deviceId != 0L) {
                // For example, deviceId 300 adds three bytes: the tag 16, then 300 as a two-byte
                // varint.
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.deviceId);
            }
            return size;
        }

        public client_v1_invite_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number shifted left three bits, ORed with the wire type, so 8
                // is field 1 and 16 is field 2, both varints. A tag of 0 means the input is used
                // up.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // A field that appears twice keeps the later value, so merging into a
                        // filled message overwrites its fields rather than adding to them.
                        this.appId = input.readInt32();
                        continue;
                    case 16:
                        this.deviceId = input.readInt64();
                        continue;
                    default:
                        // Unknown or differently typed tags are skipped, so extra fields from a
                        // newer sender do not stop the parse. A false result stops the parse and
                        // returns what has been read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh message. Malformed bytes raise
         * InvalidProtocolBufferNanoException instead of returning a partial message.
         */
        public static client_v1_invite_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_invite_request(), data);
        }

        /**
         * Reads until the stream reports end of input, so the stream must hold this message alone
         * or be limited to its bytes.
         */
        public static client_v1_invite_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_invite_request().mergeFrom(input);
        }
    }

    /**
     * The invitation code and how many were filled in.
     */
    final class client_v1_invite_response extends MessageNano {
        private static volatile client_v1_invite_response[] _emptyArray;
        /**
         * Stays 0 when field 1 is missing from the input, exactly as when the sender wrote 0.
         */
        public int errNo;
        public String errTips;
        public String invitationCode;
        public int filledNum;

        public static client_v1_invite_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_invite_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_invite_response() {
            clear();
        }

        public client_v1_invite_response clear() {
            errNo = 0;
            // Strings start as "" rather than null because writeTo and computeSerializedSize call
            // equals on them. A string field set to null throws NullPointerException when
            // serialized.
            errTips = "";
            invitationCode = "";
            filledNum = 0;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A negative errNo is sign-extended to a ten-byte varint, so -1 costs eleven bytes
            // with its tag.
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            if (!this.invitationCode.equals("")) {
                output.writeString(3, this.invitationCode);
            }
            if (this.filledNum != 0) {
                output.writeInt32(4, this.filledNum);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                // A string costs its tag, a varint length, then its UTF-8 bytes. For example,
                // errTips "abc" adds 1 + 1 + 3 = 5 bytes.
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if (!this.invitationCode.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.invitationCode);
            }
            if (this.filledNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.filledNum);
            }
            return size;
        }

        public client_v1_invite_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.errNo = input.readInt32();
                        continue;
                    // 18 is field 2 with wire type 2 (length-delimited). Likewise 26 is field 3 as
                    // a string, and 32 is field 4 as a varint.
                    case 18:
                        this.errTips = input.readString();
                        continue;
                    case 26:
                        this.invitationCode = input.readString();
                        continue;
                    case 32:
                        this.filledNum = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static client_v1_invite_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_invite_response(), data);
        }

        public static client_v1_invite_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_invite_response().mergeFrom(input);
        }
    }
}
