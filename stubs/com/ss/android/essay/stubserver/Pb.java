/*
 * Builds protobuf wire-format messages by chaining field calls onto one buffer that toBytes
 * returns, and parses bytes back into a field list or a varint map, without a protobuf library.
 */
package com.ss.android.essay.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for nothing outside: the local server's small protobuf wire writer and reader (JDK
 * only), for the quiz game, whose requests and answers are protobuf messages.
 */
final class Pb {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    Pb varint(int field, long value) {
        if (value != 0) {
            key(field, 0);
            raw(value);
        }
        return this;
    }

    /** A field written even when zero or empty (a required field of the websocket frame). */
    Pb required(int field, long value) {
        key(field, 0);
        raw(value);
        return this;
    }

    Pb required(int field, String value) {
        return bytes(field, (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    Pb string(int field, String value) {
        if (value != null && !value.isEmpty()) {
            bytes(field, value.getBytes(StandardCharsets.UTF_8));
        }
        return this;
    }

    Pb message(int field, Pb value) {
        return bytes(field, value.toBytes());
    }

    private Pb bytes(int field, byte[] b) {
        key(field, 2);
        raw(b.length);
        out.write(b, 0, b.length);
        return this;
    }

    private void key(int field, int wireType) {
        raw(((long) field << 3) | wireType);
    }

    private void raw(long v) {
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    byte[] toBytes() {
        return out.toByteArray();
    }

    Pb bytesField(int field, byte[] b) {
        return bytes(field, b);
    }

    /** One field as read: its number, and a Long (varint) or a byte[] (length-delimited). */
    static final class Field {
        final int number;
        final Object value;

        Field(int number, Object value) {
            this.number = number;
            this.value = value;
        }

        long asLong() {
            return value instanceof Long ? (Long) value : 0L;
        }

        byte[] asBytes() {
            return value instanceof byte[] ? (byte[]) value : new byte[0];
        }

        String asString() {
            return new String(asBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Every varint and length-delimited field of a message, in order (fixed-width ones are skipped). */
    static java.util.List<Field> fields(byte[] b) {
        java.util.List<Field> r = new java.util.ArrayList<>();
        int[] pos = {0};
        while (pos[0] < b.length) {
            long key = read(b, pos);
            int field = (int) (key >>> 3);
            switch ((int) (key & 7)) {
                case 0:
                    r.add(new Field(field, read(b, pos)));
                    break;
                case 1:
                    // Fixed 64-bit and 32-bit fields are stepped over without being kept, so
                    // fields() never returns a double, float or fixed-width integer, unlike a
                    // protobuf parser.
                    pos[0] += 8;
                    break;
                case 2: {
                    int len = (int) read(b, pos);
                    if (len < 0 || pos[0] + len > b.length) {
                        throw new IllegalArgumentException("truncated protobuf message");
                    }
                    r.add(new Field(field, java.util.Arrays.copyOfRange(b, pos[0], pos[0] + len)));
                    pos[0] += len;
                    break;
                }
                case 5:
                    pos[0] += 4;
                    break;
                // Group wire types 3 and 4 land here and throw, whereas protobuf's own parsers
                // accept and skip groups.
                default:
                    throw new IllegalArgumentException("bad protobuf wire type");
            }
        }
        if (pos[0] > b.length) {
            throw new IllegalArgumentException("truncated protobuf message");
        }
        return r;
    }

    /** The first field with this number, or null. */
    static Field first(java.util.List<Field> fields, int number) {
        for (Field f : fields) {
            if (f.number == number) {
                return f;
            }
        }
        return null;
    }

    /** The varint fields of a message, by field number (the last value wins); other fields are skipped. */
    static Map<Integer, Long> varints(byte[] b) {
        Map<Integer, Long> r = new LinkedHashMap<>();
        int[] pos = {0};
        while (pos[0] < b.length) {
            long key = read(b, pos);
            int field = (int) (key >>> 3);
            switch ((int) (key & 7)) {
                case 0:
                    r.put(field, read(b, pos));
                    break;
                case 1:
                    pos[0] += 8;
                    break;
                case 2: {
                    int len = (int) read(b, pos);
                    pos[0] += len;
                    break;
                }
                case 5:
                    pos[0] += 4;
                    break;
                default:
                    throw new IllegalArgumentException("bad protobuf wire type");
            }
        }
        if (pos[0] > b.length) {
            throw new IllegalArgumentException("truncated protobuf message");
        }
        return r;
    }

    private static long read(byte[] b, int[] pos) {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) {
                throw new IllegalArgumentException("truncated protobuf message");
            }
            int c = b[pos[0]++] & 0xff;
            v |= (long) (c & 0x7f) << shift;
            if ((c & 0x80) == 0) {
                return v;
            }
        }
        throw new IllegalArgumentException("bad varint");
    }
}
