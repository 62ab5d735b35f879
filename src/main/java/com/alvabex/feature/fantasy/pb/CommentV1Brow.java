/*
 * Holds the reply of the comment browse call: an int error code, an error text and a list of
 * comment items of type Common.CommentItemStruct. writeTo and computeSerializedSize walk the same
 * three fields in field-number order and skip each under the same test, so the size they compute
 * matches the bytes written. mergeFrom reads tag by tag until the input ends and appends incoming
 * items to any list the object already holds. The parseFrom methods start from a new, cleared
 * object and decode through mergeFrom.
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
 * Nano protobuf messages of the quiz game's CommentV1Brow call. Fields are numbered in the order they are declared.
 */
public interface CommentV1Brow {

    /**
     * The latest comments of the round.
     */
    final class comment_v1_brow_response extends MessageNano {
        /**
         * Zero-length array shared by every caller of emptyArray; it has no slots, so sharing one
         * instance is harmless, and volatile makes the lazily set reference visible to all
         * threads.
         */
        private static volatile comment_v1_brow_response[] _emptyArray;
        /**
         * Field 1, written as a varint int32 and read under tag 8 (1 << 3 with wire type 0); a
         * value of 0 is never written, so it reads back as 0.
         */
        public int errNo;
        /**
         * Field 2, a length-delimited string read under tag 18 (2 << 3 | 2); it must be non-null
         * before writeTo or computeSerializedSize, which call equals on it.
         */
        public String errTips;
        /**
         * Repeated field 3 under tag 26; each element is written as its own length-delimited
         * record, not as one packed block.
         */
        public Common.CommentItemStruct[] commentData;

        /**
         * Double-checked lazy creation: the unlocked null test keeps later calls lock-free, and
         * the second test inside the lock stops two racing threads from each creating an array.
         */
        public static comment_v1_brow_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new comment_v1_brow_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public comment_v1_brow_response() {
            clear();
        }

        /**
         * Puts every field back to its default and sets cachedSize to -1, so the next size request
         * recomputes rather than reusing a size taken before the fields changed.
         */
        public comment_v1_brow_response clear() {
            errNo = 0;
            errTips = "";
            commentData = Common.CommentItemStruct.emptyArray();
            cachedSize = -1;
            return this;
        }

        /**
         * Writes only fields that differ from their default, in field-number order; the tests here
         * must match those in computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            // Null slots in the array are skipped rather than written, so three slots with one
            // null produce two field-3 records.
            if (this.commentData != null && this.commentData.length > 0) {
                for (int i = 0; i < this.commentData.length; i++) {
                    Common.CommentItemStruct element = this.commentData[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Adds up the encoded size of each field that writeTo would emit, tag bytes and length
         * prefixes included.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if (this.commentData != null && this.commentData.length > 0) {
                for (int i = 0; i < this.commentData.length; i++) {
                    Common.CommentItemStruct element = this.commentData[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        /**
         * Reads tags until readTag returns 0, which marks the end of the input or of the enclosing
         * record; scalar fields overwrite earlier values and comment items are appended.
         */
        public comment_v1_brow_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // Counts how many field-3 records follow in a row, the one just read
                        // included, and leaves the read position where it was. With 2 items held
                        // and 3 records in a row, the new array has 5 slots.
                        int commentDataLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int commentDataIndex = this.commentData == null ? 0 : this.commentData.length;
                        Common.CommentItemStruct[] commentDataArray = new Common.CommentItemStruct[commentDataIndex + commentDataLength];
                        if (commentDataIndex != 0) {
                            System.arraycopy(this.commentData, 0, commentDataArray, 0, commentDataIndex);
                        }
                        // Fills every new slot but the last, reading the next tag after each item
                        // so the stream moves on to the following record. In the 2 + 3 case this
                        // fills slots 2 and 3.
                        while (commentDataIndex < commentDataArray.length - 1) {
                            commentDataArray[commentDataIndex] = new Common.CommentItemStruct();
                            input.readMessage(commentDataArray[commentDataIndex]);
                            input.readTag();
                            commentDataIndex++;
                        }
                        // The last slot (slot 4 in the 2 + 3 case) is filled without reading a
                        // tag, so the loop's next readTag sees whatever field comes after the run.
                        commentDataArray[commentDataIndex] = new Common.CommentItemStruct();
                        input.readMessage(commentDataArray[commentDataIndex]);
                        this.commentData = commentDataArray;
                        continue;
                    default:
                        // Any other tag is skipped by the library; a false result, which the
                        // library returns for an end-group tag, ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Decodes a whole byte array into a new object; the library turns an IOException from
         * malformed bytes into InvalidProtocolBufferNanoException.
         */
        public static comment_v1_brow_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new comment_v1_brow_response(), data);
        }

        /**
         * Decodes from a stream that is already positioned, reading until its end or its current
         * limit.
         */
        public static comment_v1_brow_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new comment_v1_brow_response().mergeFrom(input);
        }
    }
}
