/*
 * Protocol buffer messages for a team ranking call. The request carries shared client parameters
 * and a rank type. The response carries an error code and text, a list of ranked team entries, a
 * bonus value, the caller's own team and a total team count. Each class resets its public fields
 * in clear(), writes only non-default fields in writeTo(), sizes that same output in
 * computeSerializedSize(), and fills itself from tagged input in mergeFrom(). Both static
 * parseFrom methods build a fresh instance and hand it to mergeFrom.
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
 * Members of an interface are implicitly public and static, so callers name these classes as
 * TeamV1Rank.team_v1_rank_response and TeamV1Rank.team_v1_rank_request.
 */
public interface TeamV1Rank {

    final class team_v1_rank_response extends MessageNano {
        /**
         * Zero-length array shared by every caller of emptyArray(). It is volatile so that a
         * thread reading a non-null reference also sees a fully built array.
         */
        private static volatile team_v1_rank_response[] _emptyArray;
        public int errNo;
        public String errTips;
        /**
         * Repeated field 3. clear() sets it to a zero-length array rather than null, and mergeFrom
         * appends to it instead of replacing it.
         */
        public Common.TeamItem[] rankItem;
        public long bonus;
        public Common.TeamItem userTeam;
        public long totalTeamCount;

        /**
         * Double-checked locking on the library-wide lock creates the array at most once, even
         * when several threads race here.
         */
        public static team_v1_rank_response[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_rank_response[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_rank_response() {
            clear();
        }

        /**
         * Restores every field to its default and returns this so calls can be chained. Setting
         * cachedSize to -1 marks the stored size as stale, so the next size query runs
         * computeSerializedSize again.
         */
        public team_v1_rank_response clear() {
            errNo = 0;
            errTips = "";
            rankItem = Common.TeamItem.emptyArray();
            bonus = 0L;
            userTeam = null;
            totalTeamCount = 0L;
            cachedSize = -1;
            return this;
        }

        /**
         * Fields go out in ascending field number, and each is written only when it differs from
         * its default. A value equal to its default is therefore absent on the wire, and it reads
         * back as that default after clear().
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            // Null slots are skipped, so fewer entries can be written than rankItem.length.
            if (this.rankItem != null && this.rankItem.length > 0) {
                for (int i = 0; i < this.rankItem.length; i++) {
                    Common.TeamItem element = this.rankItem[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.bonus != 0L) {
                output.writeInt64(4, this.bonus);
            }
            if (this.userTeam != null) {
                output.writeMessage(5, this.userTeam);
            }
            if (this.totalTeamCount != 0L) {
                output.writeInt64(6, this.totalTeamCount);
            }
            super.writeTo(output);
        }

        /**
         * This total must match writeTo byte for byte, because a message nested inside another is
         * prefixed with this length. For example, errNo = 5 adds computeInt32Size(1, 5) = 2 bytes,
         * one for the tag and one for the value. A negative errNo adds 11 bytes, because negative
         * int32 values are sign-extended to a 10-byte varint.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if (this.rankItem != null && this.rankItem.length > 0) {
                for (int i = 0; i < this.rankItem.length; i++) {
                    Common.TeamItem element = this.rankItem[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.bonus != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.bonus);
            }
            if (this.userTeam != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.userTeam);
            }
            if (this.totalTeamCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.totalTeamCount);
            }
            return size;
        }

        /**
         * Each tag is (field number << 3) | wire type, so 8 is field 1 as a varint, 18 is field 2
         * length-delimited, and so on. A tag of 0 means the input has ended. Scalar fields are
         * overwritten, rankItem grows, and userTeam is merged in place.
         */
        public team_v1_rank_response mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                        // Counts how many field-3 entries appear back to back from this point,
                        // without consuming them.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.rankItem == null ? 0 : this.rankItem.length;
                        Common.TeamItem[] newArray = new Common.TeamItem[(arrayLength + i)];
                        if (i != 0) {
                            System.arraycopy(this.rankItem, 0, newArray, 0, i);
                        }
                        // Each element except the last is followed by readTag(), which consumes
                        // the next tag 26 that was counted above. The last element leaves the
                        // following tag to the outer loop. For example, with 2 existing items and
                        // 3 incoming ones, newArray has 5 slots: slots 0 and 1 are copied, slots 2
                        // and 3 are read inside this loop, and slot 4 is read below.
                        while (i < newArray.length - 1) {
                            newArray[i] = new Common.TeamItem();
                            input.readMessage(newArray[i]);
                            input.readTag();
                            i++;
                        }
                        newArray[i] = new Common.TeamItem();
                        input.readMessage(newArray[i]);
                        this.rankItem = newArray;
                        continue;
                    case 32:
                        this.bonus = input.readInt64();
                        continue;
                    case 42:
                        // When userTeam already exists, the incoming bytes are merged into it
                        // rather than replacing it.
                        if (this.userTeam == null) {
                            this.userTeam = new Common.TeamItem();
                        }
                        input.readMessage(this.userTeam);
                        continue;
                    case 48:
                        this.totalTeamCount = input.readInt64();
                        continue;
                    default:
                        // parseUnknownField skips a field it does not recognise. It returns false
                        // only for an end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a complete byte array into a new response. Malformed input is reported as
         * InvalidProtocolBufferNanoException.
         */
        public static team_v1_rank_response parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_rank_response(), data);
        }

        public static team_v1_rank_response parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_rank_response().mergeFrom(input);
        }
    }

    final class team_v1_rank_request extends MessageNano {
        private static volatile team_v1_rank_request[] _emptyArray;
        /**
         * Field 1, written only when it is non-null. A second occurrence on input merges into the
         * existing object.
         */
        public Common.CommonParams commonParams;
        public int rankType;

        public static team_v1_rank_request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new team_v1_rank_request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public team_v1_rank_request() {
            clear();
        }

        public team_v1_rank_request clear() {
            commonParams = null;
            rankType = 0;
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.commonParams != null) {
                output.writeMessage(1, this.commonParams);
            }
            if (this.rankType != 0) {
                output.writeInt32(2, this.rankType);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.commonParams != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.commonParams);
            }
            if (this.rankType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(2, this.rankType);
            }
            return size;
        }

        public team_v1_rank_request mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        if (this.commonParams == null) {
                            this.commonParams = new Common.CommonParams();
                        }
                        input.readMessage(this.commonParams);
                        continue;
                    case 16:
                        // The varint is consumed even when its value is rejected, and a rejected
                        // value leaves rankType unchanged rather than resetting it to 0.
                        int value = input.readInt32();
                        // Unknown enum values are ignored
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.rankType = value;
                                break;
                            default:
                        }
                        continue;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static team_v1_rank_request parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new team_v1_rank_request(), data);
        }

        public static team_v1_rank_request parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new team_v1_rank_request().mergeFrom(input);
        }
    }
}
