/*
 * Models one binary WebSocket message frame as a Wire protobuf message and moves it between
 * processes as a Parcel byte array. FrameAdapter.encodeFrame writes tags 1 to 9 and then any
 * unknown fields. FrameAdapter.readFrame reads a frame back by filling a FrameBuilder tag by tag,
 * then calling buildFrame to check the five required fields. Headers are nested ExtendedEntry
 * key/value messages with their own adapter, builder and parcel creator. The size from sizeOf must
 * match what encodeFrame writes, because Wire uses it to length-prefix nested entries. Instances
 * are immutable, and hashCode is computed lazily and then cached.
 */
package com.ss.android.websocket.internal.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import com.ss.android.websocket.internal.ServiceCallback;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * WebSocket 二进制消息帧
 */
public final class Frame extends Message<Frame, Frame.FrameBuilder> implements Parcelable, ServiceCallback {
    /**
     * Shared codec used by the Message base class, writeToParcel and FrameCreator; it is
     * raw-typed, so its Object methods cast to Frame before delegating.
     */
    public static final ProtoAdapter<Frame> ADAPTER = new FrameAdapter();
    /**
     * Parcel creator that decodes the byte array written by writeToParcel.
     */
    public static final Parcelable.Creator<Frame> CREATOR = new FrameCreator();
    /**
     * Published defaults for absent fields; neither the builder nor the decoder fills them in, so
     * an absent optional field stays null.
     */
    public static final String DEFAULT_METHOD = "";
    public static final String DEFAULT_PAYLOAD_ENCODING = "";
    public static final String DEFAULT_PAYLOAD_TYPE = "";
    public static final Version DEFAULT_VERSION;
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_SEQID;
    public static final Long DEFAULT_LOGID;
    public static final Integer DEFAULT_APPID;
    public static final ByteString DEFAULT_PAYLOAD;
    /**
     * Tag 1, required; an enum number this code does not know is kept as an unknown field and
     * leaves version null, which makes buildFrame fail.
     */
    @WireField(
            adapter = "com.ss.android.websocket.internal.proto.Version#ADAPTER",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final Version version;
    /**
     * Tag 2, signed 64-bit varint, so a negative value takes ten bytes on the wire.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED,
            tag = 2
    )
    public final Long seqid;
    /**
     * Tag 3, encoded as unsigned; a wire value above Long.MAX_VALUE comes back as a negative Long.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#UINT64",
            label = WireField.Label.REQUIRED,
            tag = 3
    )
    public final Long logid;
    /**
     * Tag 4, required signed 32-bit varint.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            tag = 4
    )
    public final Integer appid;
    /**
     * Tag 5, required string; getMethod returns it unchanged.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 5
    )
    public final String method;
    /**
     * Tag 6, repeated: each entry is written as its own length-delimited tag-6 record, in list
     * order.
     */
    @WireField(
            adapter = "com.ss.android.websocket.internal.proto.Frame$ExtendedEntry#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 6
    )
    public final List<ExtendedEntry> headers;
    /**
     * Tags 7 to 9 are optional: null means absent, and sizeOf and encodeFrame skip them when null.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 7
    )
    public final String payload_encoding;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 8
    )
    public final String payload_type;
    /**
     * Raw bytes; getPayload decodes them as UTF-8 text.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BYTES",
            tag = 9
    )
    public final ByteString payload;

    /**
     * Convenience form with no unknown fields; neither constructor checks required fields, only
     * buildFrame does.
     */
    public Frame(Version version, Long seqid, Long logid, Integer appid, String method, List<ExtendedEntry> headers, String payload_encoding, String payload_type, ByteString payload) {
        this(version, seqid, logid, appid, method, headers, payload_encoding, payload_type, payload, ByteString.EMPTY);
    }

    /**
     * Keeping unknownFields lets fields with tags outside 1 to 9 survive a decode and re-encode.
     */
    public Frame(Version version, Long seqid, Long logid, Integer appid, String method, List<ExtendedEntry> headers, String payload_encoding, String payload_type, ByteString payload, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.version = version;
        this.seqid = seqid;
        this.logid = logid;
        this.appid = appid;
        this.method = method;
        this.headers = Internal.immutableCopyOf("headers", headers);
        this.payload_encoding = payload_encoding;
        this.payload_type = payload_type;
        this.payload = payload;
    }

    /**
     * Copies every field and the unknown fields into a fresh builder; headers go into a separate
     * mutable list, so edits made through the builder leave this frame unchanged.
     */
    public FrameBuilder newBuilder() {
        FrameBuilder builder = new FrameBuilder();
        builder.version = this.version;
        builder.seqid = this.seqid;
        builder.logid = this.logid;
        builder.appid = this.appid;
        builder.method = this.method;
        builder.headers = Internal.copyOf("headers", this.headers);
        builder.payloadEncoding = this.payload_encoding;
        builder.payloadType = this.payload_type;
        builder.payload = this.payload;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Frame)) {
            return false;
        } else {
            Frame o = (Frame) other;
            // Equal only when the unknown fields and all nine declared fields match, with headers
            // compared element by element in order.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.version, o.version) && Internal.equals(this.seqid, o.seqid) && Internal.equals(this.logid, o.logid) && Internal.equals(this.appid, o.appid) && Internal.equals(this.method, o.method) && Internal.equals(this.headers, o.headers) && Internal.equals(this.payload_encoding, o.payload_encoding) && Internal.equals(this.payload_type, o.payload_type) && Internal.equals(this.payload, o.payload);
        }
    }

    /**
     * The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
     * frame whose hash really is 0 is recomputed on each call. Each step multiplies by 37 and adds
     * the next field's hash: for unknown-field hash u and field hashes a, b the value goes u, then
     * u*37+a, then (u*37+a)*37+b.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.version != null ? this.version.hashCode() : 0);
            result = result * 37 + (this.seqid != null ? this.seqid.hashCode() : 0);
            result = result * 37 + (this.logid != null ? this.logid.hashCode() : 0);
            result = result * 37 + (this.appid != null ? this.appid.hashCode() : 0);
            result = result * 37 + (this.method != null ? this.method.hashCode() : 0);
            // A null headers list contributes 1 here, not 0.
            result = result * 37 + (this.headers != null ? this.headers.hashCode() : 1);
            result = result * 37 + (this.payload_encoding != null ? this.payload_encoding.hashCode() : 0);
            result = result * 37 + (this.payload_type != null ? this.payload_type.hashCode() : 0);
            result = result * 37 + (this.payload != null ? this.payload.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Stores the whole frame as one protobuf byte array; FrameCreator.fromParcel reads exactly
     * that array back and decodes it, and flags are not used.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(ADAPTER.encode(this));
    }

    /**
     * No file descriptors are written into the parcel, hence 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each non-null field adds ", name=value", and the final replace swaps the leading ", " for
     * "Frame{". Example: seqid 5 and method ping give ", seqid=5, method=ping", then
     * "Frame{seqid=5, method=ping}". With every field null the buffer is empty and the result is
     * "Frame{}".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.version != null) {
            builder.append(", version=").append(this.version);
        }

        if (this.seqid != null) {
            builder.append(", seqid=").append(this.seqid);
        }

        if (this.logid != null) {
            builder.append(", logid=").append(this.logid);
        }

        if (this.appid != null) {
            builder.append(", appid=").append(this.appid);
        }

        if (this.method != null) {
            builder.append(", method=").append(this.method);
        }

        if (this.headers != null) {
            builder.append(", headers=").append(this.headers);
        }

        if (this.payload_encoding != null) {
            builder.append(", payload_encoding=").append(this.payload_encoding);
        }

        if (this.payload_type != null) {
            builder.append(", payload_type=").append(this.payload_type);
        }

        if (this.payload != null) {
            builder.append(", payload=").append(this.payload);
        }

        return builder.replace(0, 2, "Frame{").append('}').toString();
    }

    /**
     * Unboxes seqid, so it depends on the field being set, which buildFrame requires.
     */
    public long getSeqId() {
        return this.seqid;
    }

    /**
     * Returns the literal text "null" when no payload is present; otherwise it decodes the bytes
     * as UTF-8.
     */
    public String getPayload() {
        return this.payload == null ? "null" : this.payload.utf8();
    }

    public String getMethod() {
        return this.method;
    }

    static {
        DEFAULT_VERSION = Version.V1;
        DEFAULT_SEQID = Long.valueOf(0L);
        DEFAULT_LOGID = Long.valueOf(0L);
        DEFAULT_APPID = Integer.valueOf(0);
        DEFAULT_PAYLOAD = ByteString.EMPTY;
    }

    /**
     * Raw-typed adapter: the Object overrides at the end cast and delegate to sizeOf, encodeFrame,
     * readFrame and redactFrame.
     */
    private static final class FrameAdapter extends ProtoAdapter {
        FrameAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Frame.class);
        }

        /**
         * Required tags 1 to 6 are measured without a null check and optional tags 7 to 9 only
         * when set, plus the length of the preserved unknown bytes; this must stay in step with
         * encodeFrame.
         */
        public int sizeOf(Frame value) {
            return Version.ADAPTER.encodedSizeWithTag(1, value.version) + ProtoAdapter.INT64.encodedSizeWithTag(2, value.seqid) + ProtoAdapter.UINT64.encodedSizeWithTag(3, value.logid) + ProtoAdapter.INT32.encodedSizeWithTag(4, value.appid) + ProtoAdapter.STRING.encodedSizeWithTag(5, value.method) + Frame.ExtendedEntry.ADAPTER.asRepeated().encodedSizeWithTag(6, value.headers) + (value.payload_encoding != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.payload_encoding) : 0) + (value.payload_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.payload_type) : 0) + (value.payload != null ? ProtoAdapter.BYTES.encodedSizeWithTag(9, value.payload) : 0) + value.unknownFields().size();
        }

        /**
         * Writes known tags in ascending order from 1 to 9, then the raw unknown-field bytes
         * unchanged.
         */
        public void encodeFrame(ProtoWriter writer, Frame value) throws IOException {
            Version.ADAPTER.encodeWithTag(writer, 1, value.version);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.seqid);
            ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.logid);
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.appid);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.method);
            if (value.headers != null) {
                Frame.ExtendedEntry.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.headers);
            }

            if (value.payload_encoding != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.payload_encoding);
            }

            if (value.payload_type != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.payload_type);
            }

            if (value.payload != null) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 9, value.payload);
            }

            // Unknown fields always go last, so after a round trip they can move behind known
            // fields they once preceded.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads tag by tag until nextTag returns -1 at this message's end; beginMessage and
         * endMessage bracket the read, so a nested frame stops at its own boundary. Tags may
         * arrive in any order, and for a scalar tag seen twice the last value wins because each
         * setter overwrites.
         */
        public Frame readFrame(ProtoReader reader) throws IOException {
            Frame.FrameBuilder builder = new Frame.FrameBuilder();
            long token = reader.beginMessage();

            while (true) {
                int tag;
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            try {
                                builder.setVersion(Version.ADAPTER.decode(reader));
                            } catch (com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException e) {
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        case 2:
                            builder.setSeqid(ProtoAdapter.INT64.decode(reader));
                            break;
                        case 3:
                            builder.setLogid(ProtoAdapter.UINT64.decode(reader));
                            break;
                        case 4:
                            builder.setAppid(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 5:
                            builder.setMethod(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 6:
                            // Each tag-6 record appends one entry, so duplicates are kept in wire
                            // order.
                            builder.headers.add(Frame.ExtendedEntry.ADAPTER.decode(reader));
                            break;
                        case 7:
                            builder.setPayloadEncoding(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 8:
                            builder.setPayloadType(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 9:
                            builder.setPayload(ProtoAdapter.BYTES.decode(reader));
                            break;
                        default:
                            // Any other tag is read with the raw adapter for its wire type and
                            // stored, so its bytes can be written back later.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                // Closes the message opened by beginMessage; it must run before the builder is
                // checked.
                reader.endMessage(token);
                // Throws if any of the five required fields never appeared.
                return builder.buildFrame();
            }
        }

        /**
         * Each header entry is redacted, which drops that entry's unknown fields, and the frame's
         * own unknown fields are cleared. No declared field is marked for redaction, so every
         * value is kept.
         */
        public Frame redactFrame(Frame value) {
            Frame.FrameBuilder builder = value.newBuilder();
            Internal.redactElements(builder.headers, Frame.ExtendedEntry.ADAPTER);
            builder.clearUnknownFields();
            return builder.buildFrame();
        }

        @Override
        public int encodedSize(Object obj) {
            return this.sizeOf((Frame) obj);
        }

        @Override
        public void encode(ProtoWriter writer, Object value) throws IOException {
            encodeFrame(writer, (Frame) value);
        }

        @Override
        public Object decode(ProtoReader reader) throws IOException {
            return readFrame(reader);
        }

        @Override
        public Object redact(Object value) {
            return redactFrame((Frame) value);
        }

    }

    /**
     * Mutable staging area for Frame: fields can be set directly or through the chaining setters,
     * and readFrame appends to headers directly.
     */
    public static final class FrameBuilder extends Message.Builder<Frame, FrameBuilder> {
        public Version version;
        public Long seqid;
        public Long logid;
        public Integer appid;
        public String method;
        public List<ExtendedEntry> headers;
        public String payloadEncoding;
        public String payloadType;
        public ByteString payload;

        public FrameBuilder() {
            // Starts headers as an empty mutable list, so readFrame and callers can add entries
            // without a null check.
            this.headers = Internal.newMutableList();
        }

        /**
         * Both build and buildFrame end in the same required-field check.
         */
        public Frame build() {
            return this.buildFrame();
        }

        public FrameBuilder setVersion(Version version) {
            this.version = version;
            return this;
        }

        public FrameBuilder setSeqid(Long seqid) {
            this.seqid = seqid;
            return this;
        }

        public FrameBuilder setLogid(Long logid) {
            this.logid = logid;
            return this;
        }

        public FrameBuilder setAppid(Integer appid) {
            this.appid = appid;
            return this;
        }

        public FrameBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public FrameBuilder setPayloadEncoding(String payloadEncoding) {
            this.payloadEncoding = payloadEncoding;
            return this;
        }

        public FrameBuilder setPayloadType(String payloadType) {
            this.payloadType = payloadType;
            return this;
        }

        public FrameBuilder setPayload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Requires version, seqid, logid, appid and method; headers and tags 7 to 9 may be absent,
         * and no DEFAULT_ value is substituted. Missing fields are reported together, by name, in
         * one exception.
         */
        public Frame buildFrame() {
            if (this.version != null && this.seqid != null && this.logid != null && this.appid != null && this.method != null) {
                return new Frame(this.version, this.seqid, this.logid, this.appid, this.method, this.headers, this.payloadEncoding, this.payloadType, this.payload, this.buildUnknownFields());
            } else {
                throw Internal.missingRequiredFields(this.version, "version", this.seqid, "seqid", this.logid, "logid", this.appid, "appid", this.method, "method");
            }
        }
    }

    /**
     * Header entry: a required key/value string pair nested under tag 6 of Frame, following the
     * same codec, parcel and builder pattern as Frame.
     */
    public static final class ExtendedEntry extends Message<Frame.ExtendedEntry, Frame.ExtendedEntry.ExtendedEntryBuilder> implements Parcelable {
        public static final ProtoAdapter<Frame.ExtendedEntry> ADAPTER = new Frame.ExtendedEntry.ExtendedEntryAdapter();
        /**
         * Used only when an entry is parcelled on its own; inside a Frame, entries travel as part
         * of the frame's bytes.
         */
        public static final Parcelable.Creator<Frame.ExtendedEntry> CREATOR = new ExtendedEntryCreator();
        public static final String DEFAULT_KEY = "";
        public static final String DEFAULT_VALUE = "";
        private static final long serialVersionUID = 0L;
        @WireField(
                adapter = "com.squareup.wire.ProtoAdapter#STRING",
                label = WireField.Label.REQUIRED,
                tag = 1
        )
        public final String key;
        @WireField(
                adapter = "com.squareup.wire.ProtoAdapter#STRING",
                label = WireField.Label.REQUIRED,
                tag = 2
        )
        public final String value;

        public ExtendedEntry(String key, String value) {
            this(key, value, ByteString.EMPTY);
        }

        public ExtendedEntry(String key, String value, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.key = key;
            this.value = value;
        }

        public Frame.ExtendedEntry.ExtendedEntryBuilder newBuilder() {
            Frame.ExtendedEntry.ExtendedEntryBuilder builder = new Frame.ExtendedEntry.ExtendedEntryBuilder();
            builder.key = this.key;
            builder.value = this.value;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }

        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof Frame.ExtendedEntry)) {
                return false;
            } else {
                Frame.ExtendedEntry o = (Frame.ExtendedEntry) other;
                // Equal when unknown fields, key and value all match.
                return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.key, o.key) && Internal.equals(this.value, o.value);
            }
        }

        /**
         * Same lazy cache as Frame.hashCode: the unknown-field hash times 37 plus the key hash,
         * then times 37 plus the value hash.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.key != null ? this.key.hashCode() : 0);
                result = result * 37 + (this.value != null ? this.value.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeByteArray(ADAPTER.encode(this));
        }

        public int describeContents() {
            return 0;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.key != null) {
                builder.append(", key=").append(this.key);
            }

            if (this.value != null) {
                builder.append(", value=").append(this.value);
            }

            // Example: key k and value v give "ExtendedEntry{key=k, value=v}".
            return builder.replace(0, 2, "ExtendedEntry{").append('}').toString();
        }

        private static final class ExtendedEntryAdapter extends ProtoAdapter {

            ExtendedEntryAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, Frame.ExtendedEntry.class);
            }

            /**
             * Both tags are required, so both are measured without a null check. This must match
             * encodeEntry byte for byte, because the enclosing frame length-prefixes each entry
             * with this size.
             */
            public int sizeOf(Frame.ExtendedEntry value) {
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value) + value.unknownFields().size();
            }

            public void encodeEntry(ProtoWriter writer, Frame.ExtendedEntry value) throws IOException {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
                writer.writeBytes(value.unknownFields());
            }

            /**
             * Same loop as readFrame: tag 1 is the key, tag 2 the value, and anything else is kept
             * as an unknown field; a repeated key or value tag keeps the last one.
             */
            public Frame.ExtendedEntry readEntry(ProtoReader reader) throws IOException {
                Frame.ExtendedEntry.ExtendedEntryBuilder builder = new Frame.ExtendedEntry.ExtendedEntryBuilder();
                long token = reader.beginMessage();

                while (true) {
                    int tag;
                    while ((tag = reader.nextTag()) != -1) {
                        switch (tag) {
                            case 1:
                                builder.setKey(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                builder.setValue(ProtoAdapter.STRING.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }

                    reader.endMessage(token);
                    return builder.buildEntry();
                }
            }

            /**
             * Keeps key and value and drops only the unknown fields.
             */
            public Frame.ExtendedEntry redactEntry(Frame.ExtendedEntry value) {
                ExtendedEntryBuilder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.buildEntry();
            }

            @Override
            public int encodedSize(Object obj) {
                return this.sizeOf((ExtendedEntry) obj);
            }

            @Override
            public void encode(ProtoWriter writer, Object value) throws IOException {
                encodeEntry(writer, (ExtendedEntry) value);
            }

            @Override
            public Object decode(ProtoReader reader) throws IOException {
                return readEntry(reader);
            }

            @Override
            public Object redact(Object value) {
                return redactEntry((ExtendedEntry) value);
            }
        }

        public static final class ExtendedEntryBuilder extends Message.Builder<Frame.ExtendedEntry, Frame.ExtendedEntry.ExtendedEntryBuilder> {
            public String key;
            public String value;

            public Frame.ExtendedEntry build() {
                return this.buildEntry();
            }

            public Frame.ExtendedEntry.ExtendedEntryBuilder setKey(String key) {
                this.key = key;
                return this;
            }

            public Frame.ExtendedEntry.ExtendedEntryBuilder setValue(String value) {
                this.value = value;
                return this;
            }

            /**
             * Both key and value must be set; only null is rejected, and both missing names are
             * reported in one exception.
             */
            public Frame.ExtendedEntry buildEntry() {
                if (this.key != null && this.value != null) {
                    return new Frame.ExtendedEntry(this.key, this.value, this.buildUnknownFields());
                } else {
                    throw Internal.missingRequiredFields(this.key, "key", this.value, "value");
                }
            }
        }
    }
}
