/*
 * Defines the ranking exchange. client_v1_rank_request carries an app ID and a rank type.
 * client_v1_rank_response returns an error number and tip, bonus and ranking totals, and two lists
 * of RankItemStruct, each of which nests a Common.UserStruct with a bonus and a duplicate flag.
 * Every message resets to zero, empty or null defaults on construction, writes only non-default
 * fields, and sizes itself with the same conditions writeTo uses. Parsing runs through mergeFrom,
 * which dispatches on wire tags, creates nested messages on demand and grows the repeated lists
 * one run of equal tags at a time.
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
 * Nano protobuf messages of the quiz game's RankData call. Fields are numbered in the order they are declared.
 */
public interface RankData {

    /**
     * One player in a ranking.
     */
    final class RankItemStruct extends MessageNano {
        private static volatile RankItemStruct[] _emptyArray;
        public Common.UserStruct user;
        public long bonus;
        public boolean duplicate;

        /**
         * Returns one shared zero-length array, built once under the library's lazy-init lock with
         * a double-checked test on the volatile field; client_v1_rank_response uses it as the
         * default for both rank lists, so clear allocates nothing.
         */
        public static RankItemStruct[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RankItemStruct[0];
                    }
                }
            }
            return _emptyArray;
        }

        public RankItemStruct() {
            clear();
        }

        public RankItemStruct clear() {
            // user defaults to null rather than an empty message, so an unset user is left off the
            // wire entirely.
            user = null;
            bonus = 0L;
            duplicate = false;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.user != null) {
                // The nested message goes out with a length prefix taken from the user's size
                // computed during the size pass, so user must not change between sizing and
                // writing.
                output.writeMessage(1, this.user);
            }
            if (this.bonus != 0L) {
                output.writeInt64(2, this.bonus);
            }
            // Only true is written; false, the default, is omitted. computeBoolSize(3, true) is 2
            // bytes: tag 24 and one value byte.
            if (this.duplicate) {
                output.writeBool(3, this.duplicate);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.user != null) {
                // Counts the tag, the length-prefix varint and the nested size; a 5-byte user adds
                // 1 + 1 + 5 = 7.
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.user);
            }
            if (this.bonus != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.bonus);
            }
            if (this.duplicate) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.duplicate);
            }
            return size;
        }

        public RankItemStruct mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2, a length-delimited message. An existing
                    // user is merged into rather than replaced, so a second occurrence of the
                    // field updates only the fields it carries.
                    case 10:
                        if (this.user == null) {
                            this.user = new Common.UserStruct();
                        }
                        input.readMessage(this.user);
                        continue;
                    case 16:
                        this.bonus = input.readInt64();
                        continue;
                    case 24:
                        this.duplicate = input.readBool();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static RankItemStruct parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RankItemStruct(), data);
        }

        public static RankItemStruct parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new RankItemStruct().mergeFrom(input);
        }
    }

    /**
     * Asks for the rankings.
     */
    final class client_v1_rank_request extends MessageNano {
        private static volatile client_v1_rank_request[] _emptyArray;
        public int appId;
        public int rankType;

        public static client_v1_rank_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_rank_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_rank_request() {
            clear();
        }

        public client_v1_rank_request clear() {
            appId = 0;
            rankType = 0;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A request with appId and rankType both 0 serializes to no bytes.
            if (this.appId != 0) {
                output.writeInt32(1, this.appId);
            }
            if (this.rankType != 0) {
                output.writeInt32(2, this.rankType);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.appId);
            }
            if (this.rankType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.rankType);
            }
            return size;
        }

        public client_v1_rank_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 and 16 are fields 1 and 2 as varints.
                    case 8:
                        this.appId = input.readInt32();
                        continue;
                    case 16:
                        this.rankType = input.readInt32();
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static client_v1_rank_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_rank_request(), data);
        }

        public static client_v1_rank_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_rank_request().mergeFrom(input);
        }
    }

    /**
     * The last round's and the total ranking.
     */
    final class client_v1_rank_response extends MessageNano {
        private static volatile client_v1_rank_response[] _emptyArray;
        public int errNo;
        public String errTips;
        public long lastBonus;
        public long lastWinnerNum;
        public long lastRanking;
        public long totalRanking;
        public long userLastBonus;
        public long userTotalBonus;
        public RankItemStruct[] lastRank;
        public RankItemStruct[] totalRank;

        public static client_v1_rank_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new client_v1_rank_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public client_v1_rank_response() {
            clear();
        }

        public client_v1_rank_response clear() {
            errNo = 0;
            // errTips starts as an empty string, not null; writeTo and computeSerializedSize call
            // equals on it, so it must never be set to null.
            errTips = "";
            lastBonus = 0L;
            lastWinnerNum = 0L;
            lastRanking = 0L;
            totalRanking = 0L;
            userLastBonus = 0L;
            userTotalBonus = 0L;
            // Both lists start as the shared empty array, so writeTo and mergeFrom see length 0
            // rather than null.
            lastRank = RankItemStruct.emptyArray();
            totalRank = RankItemStruct.emptyArray();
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
            if (this.lastBonus != 0L) {
                output.writeInt64(3, this.lastBonus);
            }
            if (this.lastWinnerNum != 0L) {
                output.writeInt64(4, this.lastWinnerNum);
            }
            if (this.lastRanking != 0L) {
                output.writeInt64(5, this.lastRanking);
            }
            if (this.totalRanking != 0L) {
                output.writeInt64(6, this.totalRanking);
            }
            if (this.userLastBonus != 0L) {
                output.writeInt64(7, this.userLastBonus);
            }
            if (this.userTotalBonus != 0L) {
                output.writeInt64(8, this.userTotalBonus);
            }
            // Each element becomes its own tag-9 entry, in array order. Null slots are skipped
            // here and in computeSerializedSize alike, so size and output stay matched.
            if (this.lastRank != null && this.lastRank.length > 0) {
                for (int i = 0; i < this.lastRank.length; i++) {
                    RankItemStruct element = this.lastRank[i];
                    if (element != null) {
                        output.writeMessage(9, element);
                    }
                }
            }
            // Same scheme as lastRank, under field 10.
            if (this.totalRank != null && this.totalRank.length > 0) {
                for (int i = 0; i < this.totalRank.length; i++) {
                    RankItemStruct element = this.totalRank[i];
                    if (element != null) {
                        output.writeMessage(10, element);
                    }
                }
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            // Mirrors writeTo field by field; a change to one skip rule must be made in both.
            if (!this.errTips.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if (this.lastBonus != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.lastBonus);
            }
            if (this.lastWinnerNum != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.lastWinnerNum);
            }
            if (this.lastRanking != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.lastRanking);
            }
            if (this.totalRanking != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.totalRanking);
            }
            if (this.userLastBonus != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.userLastBonus);
            }
            if (this.userTotalBonus != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.userTotalBonus);
            }
            if (this.lastRank != null && this.lastRank.length > 0) {
                for (int i = 0; i < this.lastRank.length; i++) {
                    RankItemStruct element = this.lastRank[i];
                    if (element != null) {
                        // Each element pays its own tag byte and length prefix: three 4-byte
                        // elements add 3 × (1 + 1 + 4) = 18.
                        size += CodedOutputByteBufferNano.computeMessageSize(9, element);
                    }
                }
            }
            if (this.totalRank != null && this.totalRank.length > 0) {
                for (int i = 0; i < this.totalRank.length; i++) {
                    RankItemStruct element = this.totalRank[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                    }
                }
            }
            return size;
        }

        public client_v1_rank_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.errNo = input.readInt32();
                        continue;
                    // 18 is field 2 with wire type 2, the UTF-8 string.
                    case 18:
                        this.errTips = input.readString();
                        continue;
                    // 24 through 64 are fields 3 to 8, all int64 varints.
                    case 24:
                        this.lastBonus = input.readInt64();
                        continue;
                    case 32:
                        this.lastWinnerNum = input.readInt64();
                        continue;
                    case 40:
                        this.lastRanking = input.readInt64();
                        continue;
                    case 48:
                        this.totalRanking = input.readInt64();
                        continue;
                    case 56:
                        this.userLastBonus = input.readInt64();
                        continue;
                    case 64:
                        this.userTotalBonus = input.readInt64();
                        continue;
                    // 74 is field 9, length-delimited. getRepeatedFieldArrayLength counts the
                    // back-to-back tag-74 entries from here without consuming them, so the array
                    // is grown once for the whole run.
                    case 74:
                        int lastRankLength = WireFormatNano.getRepeatedFieldArrayLength(input, 74);
                        // Entries already held are kept and the new run is appended after them, so
                        // repeated merges accumulate.
                        int lastRankIndex = this.lastRank == null ? 0 : this.lastRank.length;
                        RankItemStruct[] lastRankArray = new RankItemStruct[lastRankIndex + lastRankLength];
                        if (lastRankIndex != 0) {
                            System.arraycopy(this.lastRank, 0, lastRankArray, 0, lastRankIndex);
                        }
                        // Every element but the last is followed by readTag, which consumes the
                        // next tag 74 of the run; the last is read without it so the outer loop's
                        // readTag picks up whatever field follows. Example: with 2 held and a run
                        // of 3, the array has 5 slots, slots 2 and 3 are read in this loop and
                        // slot 4 after it.
                        while (lastRankIndex < lastRankArray.length - 1) {
                            lastRankArray[lastRankIndex] = new RankItemStruct();
                            input.readMessage(lastRankArray[lastRankIndex]);
                            input.readTag();
                            lastRankIndex++;
                        }
                        lastRankArray[lastRankIndex] = new RankItemStruct();
                        input.readMessage(lastRankArray[lastRankIndex]);
                        // The field is replaced only after the whole run is read, so an
                        // IOException midway leaves the previous array in place.
                        this.lastRank = lastRankArray;
                        continue;
                    // 82 is field 10, length-delimited, read with the same run logic as lastRank.
                    case 82:
                        int totalRankLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                        int totalRankIndex = this.totalRank == null ? 0 : this.totalRank.length;
                        RankItemStruct[] totalRankArray = new RankItemStruct[totalRankIndex + totalRankLength];
                        if (totalRankIndex != 0) {
                            System.arraycopy(this.totalRank, 0, totalRankArray, 0, totalRankIndex);
                        }
                        while (totalRankIndex < totalRankArray.length - 1) {
                            totalRankArray[totalRankIndex] = new RankItemStruct();
                            input.readMessage(totalRankArray[totalRankIndex]);
                            input.readTag();
                            totalRankIndex++;
                        }
                        totalRankArray[totalRankIndex] = new RankItemStruct();
                        input.readMessage(totalRankArray[totalRankIndex]);
                        this.totalRank = totalRankArray;
                        continue;
                    default:
                        // Unknown fields are skipped; only an end-group tag makes
                        // parseUnknownField return false and end this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Both lists come back as the shared empty array when the input has no entries for them.
         */
        public static client_v1_rank_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new client_v1_rank_response(), data);
        }

        /**
         * Reads until the stream ends or an end-group tag, so the stream must hold only this
         * message.
         */
        public static client_v1_rank_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new client_v1_rank_response().mergeFrom(input);
        }
    }
}
