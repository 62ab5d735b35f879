/*
 * Defines the protobuf-nano wire messages for an index-info request and its response, along with
 * the nested records the response carries. Each message class keeps its fields public, and clear()
 * resets them to proto defaults. writeTo() encodes every non-default field in field-number order,
 * and computeSerializedSize() adds up the same fields to get the byte count. mergeFrom() reads
 * tags until input ends, assigns known fields and skips unknown ones. The response holds a
 * repeated ActivityInfo list and single VideoPlayInfo, LiveStream and CircuitBreakInfo
 * sub-messages, and those nested types encode and decode themselves through the same pattern.
 */
package com.alvabex.feature.fantasy.pb;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ClientV1IndexInfo {
    /**
     * Response message with seven fields: errNo (1, int32), errTips (2, string), activityList (3,
     * repeated message), warmupVideoAddr (4), bannerImage (5, string), liveStream (6) and
     * circuitBreak (7). The field numbers are what travel on the wire, not the field names or
     * their declaration order.
     */
    public static final class client_v1_index_info_response extends MessageNano {
        /**
         * Zero-length array shared by all callers; it is created once on first use and never
         * changes, since an empty array cannot be modified.
         */
        private static volatile client_v1_index_info_response[] _emptyArray;
        public ActivityInfo[] activityList;
        public CircuitBreakInfo circuitBreak;
        public String errTips;
        public int errNo;
        public LiveStream liveStream;
        public String bannerImage;
        public VideoPlayInfo warmupVideoAddr;

        /**
         * Double-checked lazy init: the volatile read skips the lock once the array exists, and
         * the second check inside the library-wide lock stops two threads from each creating one.
         */
        public static client_v1_index_info_response[] emptyArray() {
            if (ClientV1IndexInfo.client_v1_index_info_response._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (ClientV1IndexInfo.client_v1_index_info_response._emptyArray == null) {
                        ClientV1IndexInfo.client_v1_index_info_response._emptyArray = new ClientV1IndexInfo.client_v1_index_info_response[0];
                    }
                }
            }
            return ClientV1IndexInfo.client_v1_index_info_response._emptyArray;
        }

        /**
         * Calling clear() here means a fresh message starts with empty strings rather than nulls,
         * which the equals("") checks in writeTo depend on.
         */
        public client_v1_index_info_response() {
            this.clear();
        }

        /**
         * Resets every field to its proto default and returns this so calls can be chained;
         * activityList gets the shared empty array rather than null.
         */
        public ClientV1IndexInfo.client_v1_index_info_response clear() {
            this.errNo = 0;
            this.errTips = "";
            this.activityList = ClientV1IndexInfo.ActivityInfo.emptyArray();
            this.warmupVideoAddr = null;
            this.bannerImage = "";
            this.liveStream = null;
            this.circuitBreak = null;
            // A value of -1 marks the cached size as not yet computed, so the next size query
            // recomputes it instead of trusting a stale figure after the fields change.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Fields holding their default value (0, "" or null) are left out, so an all-default
         * message encodes to zero bytes; anything else is written in ascending field-number order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.errNo != 0) {
                output.writeInt32(1, this.errNo);
            }
            // Both string fields must be non-null here because equals is called on them; clear()
            // and mergeFrom only ever store non-null strings.
            if (!this.errTips.equals("")) {
                output.writeString(2, this.errTips);
            }
            // Each list entry is written as its own field-3 record, and null slots are skipped.
            // For example, a three-slot array with one null produces two records.
            if ((this.activityList != null) && (this.activityList.length > 0)) {
                for (int i = 0; i < this.activityList.length; ++i) {
                    final ClientV1IndexInfo.ActivityInfo element = this.activityList[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.warmupVideoAddr != null) {
                output.writeMessage(4, this.warmupVideoAddr);
            }
            if (!this.bannerImage.equals("")) {
                output.writeString(5, this.bannerImage);
            }
            if (this.liveStream != null) {
                output.writeMessage(6, this.liveStream);
            }
            if (this.circuitBreak != null) {
                output.writeMessage(7, this.circuitBreak);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The conditions below must match writeTo exactly, because a nested message's length
            // prefix comes from the size computed here; any mismatch would produce a corrupt
            // encoding.
            int size = super.computeSerializedSize();
            if (this.errNo != 0) {
                // Example: errNo 5 costs one tag byte plus one varint byte, 2 bytes in total. A
                // negative errNo costs 11, because negative int32 values are sign-extended to a
                // 10-byte varint.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.errNo);
            }
            if (!this.errTips.equals("")) {
                // Example: errTips "abc" costs one tag byte, one length byte and three UTF-8
                // bytes, 5 in total.
                size += CodedOutputByteBufferNano.computeStringSize(2, this.errTips);
            }
            if ((this.activityList != null) && (this.activityList.length > 0)) {
                for (int i = 0; i < this.activityList.length; ++i) {
                    final ClientV1IndexInfo.ActivityInfo element = this.activityList[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.warmupVideoAddr != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.warmupVideoAddr);
            }
            if (!this.bannerImage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.bannerImage);
            }
            if (this.liveStream != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.liveStream);
            }
            if (this.circuitBreak != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.circuitBreak);
            }
            // Callers normally reach this through getSerializedSize(), which also stores the
            // result in cachedSize.
            return size;
        }

        /**
         * Reads fields until the end of input or an end-group tag. Scalar fields keep the last
         * value seen, sub-messages merge into any existing instance, and list entries append.
         */
        public ClientV1IndexInfo.client_v1_index_info_response mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is (field number << 3) | wire type. Wire type 0 is a varint and 2 is a
                // length-delimited value, so 8 is field 1 varint and 26 is field 3
                // length-delimited.
                final int tag = input.readTag();
                switch (tag) {
                    default: {
                        // Unknown tags are skipped and their values dropped. A false result means
                        // an end-group tag was read, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                    // readTag returns 0 once the input is exhausted, so the message is complete.
                    case 0: {
                        return this;
                    }
                    case 8: {
                        this.errNo = input.readInt32();
                        continue;
                    }
                    case 18: {
                        this.errTips = input.readString();
                        continue;
                    }
                    case 26: {
                        // Append the consecutive repeated entries to the existing list; the tag before each further entry is consumed.
                        final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // i starts at the number of entries already held, so new entries go after
                        // the existing ones rather than replacing them.
                        int i;
                        if (this.activityList == null) {
                            i = 0;
                        }
                        else {
                            i = this.activityList.length;
                        }
                        // Example: with 2 entries already held and 3 consecutive field-3 records
                        // ahead, the new array has 5 slots, indexes 0–1 are copied, and 2–4 are
                        // parsed.
                        final ClientV1IndexInfo.ActivityInfo[] newArray = new ClientV1IndexInfo.ActivityInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.activityList, 0, newArray, 0, i);
                        }
                        // Each entry except the last is followed by a read of the next record's
                        // field-3 tag. That tag is known to match because the length call counted
                        // only consecutive records with the same tag.
                        for (; i < newArray.length - 1; ++i) {
                            input.readMessage(newArray[i] = new ClientV1IndexInfo.ActivityInfo());
                            input.readTag();
                        }
                        // The last entry is read without consuming a tag afterwards, so the outer
                        // loop's readTag sees whatever field comes next. Records split up by other
                        // fields get appended in separate passes.
                        input.readMessage(newArray[i] = new ClientV1IndexInfo.ActivityInfo());
                        this.activityList = newArray;
                        continue;
                    }
                    case 34: {
                        // A repeated field-4 record merges into the instance already held instead
                        // of replacing it, so its non-default fields overwrite and the rest stay.
                        if (this.warmupVideoAddr == null) {
                            this.warmupVideoAddr = new ClientV1IndexInfo.VideoPlayInfo();
                        }
                        input.readMessage(this.warmupVideoAddr);
                        continue;
                    }
                    case 42: {
                        // Field 5, wire type 2; a later occurrence overwrites an earlier one.
                        this.bannerImage = input.readString();
                        continue;
                    }
                    case 50: {
                        // Merges into an existing LiveStream in the same way as field 4.
                        if (this.liveStream == null) {
                            this.liveStream = new ClientV1IndexInfo.LiveStream();
                        }
                        input.readMessage(this.liveStream);
                        continue;
                    }
                    case 58: {
                        // Field 7: a later record merges into the CircuitBreakInfo already held.
                        if (this.circuitBreak == null) {
                            this.circuitBreak = new ClientV1IndexInfo.CircuitBreakInfo();
                        }
                        input.readMessage(this.circuitBreak);
                        continue;
                    }
                }
            }
        }

        /**
         * Decodes a complete byte array into a fresh message; malformed data surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static ClientV1IndexInfo.client_v1_index_info_response parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClientV1IndexInfo.client_v1_index_info_response(), data);
        }

        /**
         * Reads from the stream's current position until a zero tag or an end-group tag, filling a
         * new instance.
         */
        public static ClientV1IndexInfo.client_v1_index_info_response parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new ClientV1IndexInfo.client_v1_index_info_response().mergeFrom(input);
        }
    }

    /**
     * Message with two string fields: breakMessage (field 1, tag 10) and breakTitle (field 2, tag
     * 18).
     */
    public static final class CircuitBreakInfo extends MessageNano {
        private static volatile CircuitBreakInfo[] _emptyArray;
        public String breakMessage;
        public String breakTitle;

        public static CircuitBreakInfo[] emptyArray() {
            if (ClientV1IndexInfo.CircuitBreakInfo._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (ClientV1IndexInfo.CircuitBreakInfo._emptyArray == null) {
                        ClientV1IndexInfo.CircuitBreakInfo._emptyArray = new ClientV1IndexInfo.CircuitBreakInfo[0];
                    }
                }
            }
            return ClientV1IndexInfo.CircuitBreakInfo._emptyArray;
        }

        public CircuitBreakInfo() {
            this.clear();
        }

        /**
         * Both strings go back to "" so writeTo's equals checks never see null, and the size cache
         * is invalidated.
         */
        public CircuitBreakInfo clear() {
            this.breakMessage = "";
            this.breakTitle = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * An empty string is the default and is not written, so a title set to "" cannot be told
         * apart from an unset one after decoding.
         */
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            if (!this.breakMessage.equals("")) {
                output.writeString(1, this.breakMessage);
            }
            if (!this.breakTitle.equals("")) {
                output.writeString(2, this.breakTitle);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must apply the same non-empty checks as writeTo so the size matches the bytes
            // written.
            int size = super.computeSerializedSize();
            if (!this.breakMessage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.breakMessage);
            }
            if (!this.breakTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.breakTitle);
            }
            return size;
        }

        /**
         * Same loop as the response: string fields keep the last value read, and unknown fields
         * are skipped.
         */
        public ClientV1IndexInfo.CircuitBreakInfo mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                    case 0: {
                        return this;
                    }
                    case 10: {
                        this.breakMessage = input.readString();
                        continue;
                    }
                    case 18: {
                        this.breakTitle = input.readString();
                        continue;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new instance.
         */
        public static ClientV1IndexInfo.CircuitBreakInfo parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClientV1IndexInfo.CircuitBreakInfo(), data);
        }

        public static ClientV1IndexInfo.CircuitBreakInfo parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new ClientV1IndexInfo.CircuitBreakInfo().mergeFrom(input);
        }
    }

    /**
     * Message holding activityId (field 1, int64 varint, tag 8) and liveStreamStr (field 2,
     * string, tag 18).
     */
    public static final class LiveStream extends MessageNano {
        private static volatile LiveStream[] _emptyArray;
        public String liveStreamStr;
        public long activityId;

        public static LiveStream[] emptyArray() {
            if (ClientV1IndexInfo.LiveStream._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (ClientV1IndexInfo.LiveStream._emptyArray == null) {
                        ClientV1IndexInfo.LiveStream._emptyArray = new ClientV1IndexInfo.LiveStream[0];
                    }
                }
            }
            return ClientV1IndexInfo.LiveStream._emptyArray;
        }

        public LiveStream() {
            this.clear();
        }

        /**
         * A zero activityId and an empty string are the defaults, and writeTo omits both.
         */
        public ClientV1IndexInfo.LiveStream clear() {
            this.activityId = 0L;
            this.liveStreamStr = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            // Example: activityId 300 encodes as tag byte 8 followed by the two varint bytes for
            // 300, 3 bytes in total; a negative id takes 10 varint bytes.
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (!this.liveStreamStr.equals("")) {
                output.writeString(2, this.liveStreamStr);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo's zero and empty checks so the length prefix a parent writes matches
            // the body.
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (!this.liveStreamStr.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.liveStreamStr);
            }
            return size;
        }

        /**
         * Tag 8 is read as a varint int64 and tag 18 as a string; any other tag is skipped.
         */
        public ClientV1IndexInfo.LiveStream mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                    case 0: {
                        return this;
                    }
                    case 8: {
                        this.activityId = input.readInt64();
                        continue;
                    }
                    case 18: {
                        this.liveStreamStr = input.readString();
                        continue;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new LiveStream.
         */
        public static ClientV1IndexInfo.LiveStream parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClientV1IndexInfo.LiveStream(), data);
        }

        public static ClientV1IndexInfo.LiveStream parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new ClientV1IndexInfo.LiveStream().mergeFrom(input);
        }
    }

    /**
     * Request message: appId (field 1, int32), deviceId (field 2, string) and sdkVersion (field 3,
     * int64). Tag 24 is (3 << 3) | 0, a varint.
     */
    public static final class client_v1_index_info_request extends MessageNano {
        private static volatile client_v1_index_info_request[] _emptyArray;
        public int appId;
        public String deviceId;
        public long sdkVersion;

        public static client_v1_index_info_request[] emptyArray() {
            if (ClientV1IndexInfo.client_v1_index_info_request._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (ClientV1IndexInfo.client_v1_index_info_request._emptyArray == null) {
                        ClientV1IndexInfo.client_v1_index_info_request._emptyArray = new ClientV1IndexInfo.client_v1_index_info_request[0];
                    }
                }
            }
            return ClientV1IndexInfo.client_v1_index_info_request._emptyArray;
        }

        public client_v1_index_info_request() {
            this.clear();
        }

        /**
         * Zeros both numbers and empties deviceId; the constructor relies on this to make deviceId
         * non-null.
         */
        public ClientV1IndexInfo.client_v1_index_info_request clear() {
            this.appId = 0;
            this.deviceId = "";
            this.sdkVersion = 0L;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A request with every field at its default encodes to zero bytes; the receiver would read
         * it as appId 0, an empty deviceId and sdkVersion 0.
         */
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            if (this.appId != 0) {
                output.writeInt32(1, this.appId);
            }
            if (!this.deviceId.equals("")) {
                output.writeString(2, this.deviceId);
            }
            if (this.sdkVersion != 0L) {
                output.writeInt64(3, this.sdkVersion);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: appId 1, deviceId "ab" and sdkVersion 2 sum to 2 + 4 + 2 = 8 bytes.
            int size = super.computeSerializedSize();
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.appId);
            }
            if (!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceId);
            }
            if (this.sdkVersion != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.sdkVersion);
            }
            return size;
        }

        /**
         * Scalars keep the last occurrence; unknown tags are skipped until end of input.
         */
        public ClientV1IndexInfo.client_v1_index_info_request mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                    case 0: {
                        return this;
                    }
                    case 8: {
                        this.appId = input.readInt32();
                        continue;
                    }
                    case 18: {
                        this.deviceId = input.readString();
                        continue;
                    }
                    case 24: {
                        this.sdkVersion = input.readInt64();
                        continue;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new request.
         */
        public static ClientV1IndexInfo.client_v1_index_info_request parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClientV1IndexInfo.client_v1_index_info_request(), data);
        }

        public static ClientV1IndexInfo.client_v1_index_info_request parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new ClientV1IndexInfo.client_v1_index_info_request().mergeFrom(input);
        }
    }

    /**
     * Message with two URL strings: mainUrl (field 1, tag 10) and backupUrl1 (field 2, tag 18).
     */
    public static final class VideoPlayInfo extends MessageNano {
        private static volatile VideoPlayInfo[] _emptyArray;
        public String mainUrl;
        public String backupUrl1;

        public static VideoPlayInfo[] emptyArray() {
            if (ClientV1IndexInfo.VideoPlayInfo._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (ClientV1IndexInfo.VideoPlayInfo._emptyArray == null) {
                        ClientV1IndexInfo.VideoPlayInfo._emptyArray = new ClientV1IndexInfo.VideoPlayInfo[0];
                    }
                }
            }
            return ClientV1IndexInfo.VideoPlayInfo._emptyArray;
        }

        public VideoPlayInfo() {
            this.clear();
        }

        /**
         * Resets both URLs to "" and drops the cached size.
         */
        public ClientV1IndexInfo.VideoPlayInfo clear() {
            this.mainUrl = "";
            this.backupUrl1 = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Empty URLs are not written, so a decoded VideoPlayInfo with an empty mainUrl means the
         * field was absent or empty.
         */
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            if (!this.mainUrl.equals("")) {
                output.writeString(1, this.mainUrl);
            }
            if (!this.backupUrl1.equals("")) {
                output.writeString(2, this.backupUrl1);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds one string record per non-empty URL, using the same checks as writeTo.
            int size = super.computeSerializedSize();
            if (!this.mainUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mainUrl);
            }
            if (!this.backupUrl1.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.backupUrl1);
            }
            return size;
        }

        /**
         * Reads both URL fields, keeping the last value if one appears twice.
         */
        public ClientV1IndexInfo.VideoPlayInfo mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                    case 0: {
                        return this;
                    }
                    case 10: {
                        this.mainUrl = input.readString();
                        continue;
                    }
                    case 18: {
                        this.backupUrl1 = input.readString();
                        continue;
                    }
                }
            }
        }

        /**
         * Parses a whole byte array into a new VideoPlayInfo.
         */
        public static ClientV1IndexInfo.VideoPlayInfo parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClientV1IndexInfo.VideoPlayInfo(), data);
        }

        public static ClientV1IndexInfo.VideoPlayInfo parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new ClientV1IndexInfo.VideoPlayInfo().mergeFrom(input);
        }
    }

    /**
     * A single activityList entry: activityId (1) and plannedTime (2), both int64 varints, then
     * prizeString, prizeColor and labelUrl (3–5), all strings.
     */
    public static final class ActivityInfo extends MessageNano {
        private static volatile ActivityInfo[] _emptyArray;
        public long plannedTime;
        public long activityId;
        public String prizeString;
        public String prizeColor;
        public String labelUrl;

        public static ActivityInfo[] emptyArray() {
            if (ClientV1IndexInfo.ActivityInfo._emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (ClientV1IndexInfo.ActivityInfo._emptyArray == null) {
                        ClientV1IndexInfo.ActivityInfo._emptyArray = new ClientV1IndexInfo.ActivityInfo[0];
                    }
                }
            }
            return ClientV1IndexInfo.ActivityInfo._emptyArray;
        }

        public ActivityInfo() {
            this.clear();
        }

        /**
         * Resets all five fields; the order of these assignments does not matter because none
         * depends on another.
         */
        public ClientV1IndexInfo.ActivityInfo clear() {
            this.activityId = 0L;
            this.plannedTime = 0L;
            this.prizeString = "";
            this.prizeColor = "";
            this.labelUrl = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Zero numbers and empty strings are omitted, and the rest are written in field-number
         * order 1 to 5.
         */
        public void writeTo(final CodedOutputByteBufferNano output) throws IOException {
            if (this.activityId != 0L) {
                output.writeInt64(1, this.activityId);
            }
            if (this.plannedTime != 0L) {
                output.writeInt64(2, this.plannedTime);
            }
            if (!this.prizeString.equals("")) {
                output.writeString(3, this.prizeString);
            }
            if (!this.prizeColor.equals("")) {
                output.writeString(4, this.prizeColor);
            }
            if (!this.labelUrl.equals("")) {
                output.writeString(5, this.labelUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each condition mirrors writeTo; the parent's computeMessageSize adds the tag and
            // length prefix on top of this total.
            int size = super.computeSerializedSize();
            if (this.activityId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.activityId);
            }
            if (this.plannedTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.plannedTime);
            }
            if (!this.prizeString.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.prizeString);
            }
            if (!this.prizeColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.prizeColor);
            }
            if (!this.labelUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.labelUrl);
            }
            return size;
        }

        /**
         * Tags 8 and 16 are varints for fields 1 and 2, while 26, 34 and 42 are length-delimited
         * strings for fields 3–5. These same numbers mean different fields in the response
         * message.
         */
        public ClientV1IndexInfo.ActivityInfo mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                final int tag = input.readTag();
                switch (tag) {
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                    case 0: {
                        return this;
                    }
                    case 8: {
                        this.activityId = input.readInt64();
                        continue;
                    }
                    case 16: {
                        this.plannedTime = input.readInt64();
                        continue;
                    }
                    case 26: {
                        this.prizeString = input.readString();
                        continue;
                    }
                    case 34: {
                        this.prizeColor = input.readString();
                        continue;
                    }
                    case 42: {
                        this.labelUrl = input.readString();
                        continue;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a new ActivityInfo.
         */
        public static ClientV1IndexInfo.ActivityInfo parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClientV1IndexInfo.ActivityInfo(), data);
        }

        /**
         * Reads one ActivityInfo from the stream until a zero tag or an end-group tag.
         */
        public static ClientV1IndexInfo.ActivityInfo parseFrom(final CodedInputByteBufferNano input) throws IOException {
            return new ClientV1IndexInfo.ActivityInfo().mergeFrom(input);
        }
    }
}
