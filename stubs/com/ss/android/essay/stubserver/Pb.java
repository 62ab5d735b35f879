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
