/*
 * Holds the messages for posting a comment. The request sends the activity id, comment text, user
 * name, avatar URL and app id. The response returns an error number and text together with one
 * nested comment item. Each message resets through clear(), sizes and writes only non-default
 * fields, and parses tags back in mergeFrom. The nested item is written behind a length prefix
 * taken from its own size, and it is parsed into a reused or newly created instance.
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
 * Nano protobuf messages of the quiz game's ClientV1Comment call. Fields are numbered in the order they are declared.
 */
public interface ClientV1Comment {

    /**
     * Posts a comment to the round's comment stream.
     */
    final class client_v1_comment_request extends MessageNano {
        /**
         * Shared zero-length array, published through a volatile field after double-checked
         * creation.
         */
        private static volatile client_v1_comment_request[] _emptyArray;
        public long activityId;
        /**
         * The three string fields must stay non-null, because writeTo and computeSerializedSize
         * call equals on each of them.
         */
        public String content;
        public String userName;
        public String avatarUrl;
        public int appId;

        public static client_v1_comment_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_comment_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_comment_request() {
            clear();
        }

        public client_v1_comment_request clear() {
            activityId = 0L;
            content = "";
            userName = "";
            avatarUrl = "";
            appId = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits activityId, the three strings, then appId, in field order 1 to 5. Empty strings
         * are not sent, so a comment with empty content arrives without field 2 and is read back
         * as the empty string.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (!this.content.equals("")) {
                output.writeString(2, this.content);
            }
            if (!this.userName.equals("")) {
                output.writeString(3, this.userName);
            }
            if (!this.avatarUrl.equals("")) {
                output.writeString(4, this.avatarUrl);
            }
            if (this.appId != 0) {
                output.writeInt32(5, this.appId);
            }
            super.writeTo(output);
        }

        /**
         * Example: activityId 1 and two ASCII characters of content give 2 + (1 + 1 + 2) = 6
         * bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.content);
            }
            if (!this.userName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.userName);
            }
            if (!this.avatarUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.avatarUrl);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.appId);
            }
            return size;
        }

        /**
         * String fields arrive with wire type 2: content is 2<<3|2 = 18, userName 26 and avatarUrl
         * 34. appId is field 5 varint, 5<<3 = 40.
         */
        public client_v1_comment_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.activityId = input.readInt64();
                        continue;
                    case 18:
                        this.content = input.readString();
                        continue;
                    case 26:
                        this.userName = input.readString();
                        continue;
                    case 34:
                        this.avatarUrl = input.readString();
                        continue;
                    case 40:
                        this.appId = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static client_v1_comment_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_comment_request(), data);
        }

        public static client_v1_comment_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_comment_request().mergeFrom(input);
        }
    }

    /**
     * The comment as posted.
     */
    final class client_v1_comment_response extends MessageNano {
        private static volatile client_v1_comment_response[] _emptyArray;
        public int errNo;
        public String errTips;
        /**
         * commentItem is null until set or parsed, and null means field 3 is not written.
         */
        public Common.CommentItemStruct commentItem;

        public static client_v1_comment_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_comment_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_comment_response() {
            clear();
        }

        public client_v1_comment_response clear() {
            errNo = 0;
            errTips = "";
            commentItem = null;
            cachedSize = -1;
            return this;
        }

        /**
         * commentItem goes out as a nested message: tag 26, its size as a varint, then its bytes.
         * The size pass must run before writeTo, as MessageNano.toByteArray does, because
         * writeMessage uses the size cached during that pass.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            if (this.commentItem != null) {
                output.writeMessage(3, this.commentItem);
            }
            super.writeTo(output);
        }

        /**
         * computeMessageSize asks commentItem for its serialized size, which also caches it for
         * the later writeMessage.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if (this.commentItem != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.commentItem);
            }
            return size;
        }

        public client_v1_comment_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // An existing commentItem is merged into, not replaced; call clear() first
                        // to read a fresh item into a reused response.
                        if (this.commentItem == null) {
                            this.commentItem = new Common.CommentItemStruct();
                        }
                        input.readMessage(this.commentItem);
                        continue;
                    // Unlisted tags are skipped; a false result, as for an end-group tag, returns
                    // what has been read.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds a new response from the full byte array; bytes that end inside a field raise
         * InvalidProtocolBufferNanoException.
         */
        public static client_v1_comment_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_comment_response(), data);
        }

        public static client_v1_comment_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_comment_response().mergeFrom(input);
        }
    }
}
