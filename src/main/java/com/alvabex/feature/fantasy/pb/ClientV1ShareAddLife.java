/*
 * Defines the request and response of the share-for-a-life call and converts them to and from
 * protobuf wire bytes. The request carries appId, playType, sdkVersion and deviceId. The response
 * carries only an error number and error text. In both, writeTo and computeSerializedSize test the
 * same fields in the same order, so a size query matches the bytes written, and mergeFrom reads
 * tags until end of input. Default values (0, "") are not sent and read back unchanged.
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
 * Nano protobuf messages of the quiz game's ClientV1ShareAddLife call. Fields are numbered in the order they are declared.
 */
public interface ClientV1ShareAddLife {

    /**
     * Adds a life for a share.
     */
    final class client_v1_share_add_life_request extends MessageNano {
        /**
         * Zero-length array shared through emptyArray, built once under the library's shared lock.
         */
        private static volatile client_v1_share_add_life_request[] _emptyArray;
        public int appId;
        public int playType;
        public String sdkVersion;
        public long deviceId;

        /**
         * Checks before and after taking the lock so that only the first call pays for
         * synchronization and concurrent first calls still end up with one array.
         */
        public static client_v1_share_add_life_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_share_add_life_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_share_add_life_request() {
            clear();
        }

        /**
         * Resets every field to its wire default. sdkVersion becomes "" rather than null, because
         * the write path calls equals on it.
         */
        public client_v1_share_add_life_request clear() {
            appId = 0;
            playType = 0;
            sdkVersion = "";
            deviceId = 0L;
            // Forces the next size query to recompute rather than reuse a size cached before the
            // reset.
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.appId != 0) {
                output.writeInt32(1, this.appId);
            }
            // playType 0 is not written, so the receiver cannot tell "0" from "not sent".
            if (this.playType != 0) {
                output.writeInt32(2, this.playType);
            }
            // An empty sdkVersion is omitted. A non-empty one is written with a length prefix and
            // its UTF-8 bytes.
            if (!this.sdkVersion.equals("")) {
                output.writeString(3, this.sdkVersion);
            }
            // deviceId goes out as an int64 varint. A negative value always takes ten bytes after
            // the tag.
            if (this.deviceId != 0L) {
                output.writeInt64(4, this.deviceId);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo test for test. Adding a field to one method without the other makes the
         * computed size disagree with the bytes actually written.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.appId);
            }
            // For example, playType 2 adds two bytes: the tag 16 and the varint 2.
            if (this.playType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.playType);
            }
            if (!this.sdkVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.sdkVersion);
            }
            if (this.deviceId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.deviceId);
            }
            return size;
        }

        public client_v1_share_add_life_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags decode as field number times eight plus wire type: 8 and 16 are fields 1
                // and 2 as varints, 26 is field 3 as a string, and 32 is field 4 as a varint.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.appId = input.readInt32();
                        continue;
                    case 16:
                        this.playType = input.readInt32();
                        continue;
                    case 26:
                        // A later occurrence of field 3 replaces the earlier string.
                        this.sdkVersion = input.readString();
                        continue;
                    case 32:
                        this.deviceId = input.readInt64();
                        continue;
                    default:
                        // Skips fields it does not know, so added fields from the other side are
                        // ignored. A false result ends the parse with the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complete byte array. Malformed data raises InvalidProtocolBufferNanoException.
         */
        public static client_v1_share_add_life_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_share_add_life_request(), data);
        }

        /**
         * Consumes the stream up to its end or current limit, so it must not be followed by
         * unrelated data within that range.
         */
        public static client_v1_share_add_life_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_share_add_life_request().mergeFrom(input);
        }
    }

    /**
     * The result of the share.
     */
    final class client_v1_share_add_life_response extends MessageNano {
        /**
         * Cached zero-length array returned by emptyArray.
         */
        private static volatile client_v1_share_add_life_response[] _emptyArray;
        public int errNo;
        public String errTips;

        public static client_v1_share_add_life_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_share_add_life_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear so that errTips is "" and the write path never sees null.
         */
        public client_v1_share_add_life_response() {
            clear();
        }

        public client_v1_share_add_life_response clear() {
            // errNo 0 is the default and is not sent, so a reply with no error number parses to 0.
            errNo = 0;
            errTips = "";
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field 1 is written only when non-zero. A negative errNo takes ten varint bytes after
            // the tag.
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
            // For example, errTips "ok" adds four bytes: tag 18, length 2, then two bytes.
            if (!this.errTips.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            return size;
        }

        public client_v1_share_add_life_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 8 is field 1 as a varint, and 18 is field 2 as a length-delimited string. Tag 0
                // means the input has ended.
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
                        // An unrecognized tag is skipped. A false return stops the loop with the
                        // message read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds a fresh response from a whole byte array. Bad bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static client_v1_share_add_life_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_share_add_life_response(), data);
        }

        /**
         * Reads until end of input or the stream's limit and returns the new message.
         */
        public static client_v1_share_add_life_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_share_add_life_response().mergeFrom(input);
        }
    }
}
