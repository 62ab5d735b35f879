/*
 * Plugs a Payload into msgpack's template mechanism. PayloadTemplate.write walks the payload's map
 * recursively through writeValue, and read decodes one whole value with readValue, requires it to
 * be a map and copies its entries into the payload under string keys. handleException logs a
 * warning and does nothing else.
 */
package com.ss.android.message;

import android.util.Log;

import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.type.ValueType;
import org.msgpack.unpacker.Unpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The msgpack form of the push channel's packets: a packet is one map of short keys to values
 * (numbers, text, bytes, lists and maps). Integers read back as Integer when they fit, else Long;
 * text and bytes read back as byte[].
 */
public final class MessageCodec {
    private MessageCodec() {
    }

    /** One packet's fields. */
    public static class Payload {
        public final Map<String, Object> values = new LinkedHashMap<>();
    }

    /** Writes and reads a Payload as a msgpack map. */
    public static class PayloadTemplate extends AbstractTemplate<Payload> {
        @Override
        public void write(Packer packer, Payload payload, boolean required) throws IOException {
            // A null payload goes out as nil, so a read with required false gets null back through
            // trySkipNil.
            if (payload == null) {
                packer.writeNil();
                return;
            }
            writeValue(packer, payload.values);
        }

        @Override
        public Payload read(Unpacker unpacker, Payload to, boolean required) throws IOException {
            // Only an optional packet may be nil. When the packet is required, a nil reaches
            // readValue, which returns null, and the map check below then throws.
            if (!required && unpacker.trySkipNil()) {
                return null;
            }
            // A payload passed in is filled in place, so its existing entries stay and any key
            // that arrives again is overwritten.
            Payload payload = to != null ? to : new Payload();
            Object value = readValue(unpacker);
            if (!(value instanceof Map)) {
                throw new IOException("a packet is a map");
            }
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object key = e.getKey();
                // readValue has already turned byte[] map keys into strings, so other keys are
                // numbers, booleans or null; for example key 7 becomes "7" and a null key becomes
                // "null".
                payload.values.put(key instanceof byte[] ? new String((byte[]) key, "UTF-8") : String.valueOf(key), e.getValue());
            }
            return payload;
        }

        private static void writeValue(Packer packer, Object v) throws IOException {
            if (v == null) {
                packer.writeNil();
            } else if (v instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) v;
                packer.writeMapBegin(map.size());
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    // Keys are always written as text, so a key of 7 comes back as the string "7".
                    packer.write(String.valueOf(e.getKey()));
                    writeValue(packer, e.getValue());
                }
                packer.writeMapEnd();
            } else if (v instanceof List) {
                List<?> list = (List<?>) v;
                packer.writeArrayBegin(list.size());
                for (Object o : list) {
                    writeValue(packer, o);
                }
                packer.writeArrayEnd();
            } else if (v instanceof Boolean) {
                packer.write(((Boolean) v).booleanValue());
            } else if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) {
                // Every integer width is widened to long before writing. On read, 5 returns as
                // Integer 5 and 5000000000L stays a Long.
                packer.write(((Number) v).longValue());
            } else if (v instanceof Float || v instanceof Double) {
                // A Float is widened to double, so it reads back as a Double.
                packer.write(((Number) v).doubleValue());
            } else if (v instanceof byte[]) {
                packer.write((byte[]) v);
            } else {
                // Strings and any other objects are written as their text, and they read back as
                // byte[], not as String.
                packer.write(String.valueOf(v));
            }
        }

        private static Object readValue(Unpacker u) throws IOException {
            ValueType type = u.getNextType();
            switch (type) {
                case NIL:
                    u.readNil();
                    return null;
                case BOOLEAN:
                    return u.readBoolean();
                case INTEGER: {
                    long l = u.readLong();
                    // Only values from -2147483648 to 2147483647 are narrowed to int; anything
                    // outside that range keeps the long.
                    return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) (int) l : (Object) l;
                }
                case FLOAT:
                    return u.readDouble();
                case RAW:
                    return u.readByteArray();
                case ARRAY: {
                    int n = u.readArrayBegin();
                    List<Object> list = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        list.add(readValue(u));
                    }
                    u.readArrayEnd();
                    return list;
                }
                case MAP: {
                    int n = u.readMapBegin();
                    Map<Object, Object> map = new LinkedHashMap<>();
                    for (int i = 0; i < n; i++) {
                        Object k = readValue(u);
                        // The key must be read before its value because both come off the stream
                        // in order. Only keys are decoded from UTF-8; values stay as byte[].
                        map.put(k instanceof byte[] ? new String((byte[]) k, "UTF-8") : k, readValue(u));
                    }
                    u.readMapEnd();
                    return map;
                }
                default:
                    // Any other type is skipped so the stream stays in step, and it becomes null
                    // in the result.
                    u.skip();
                    return null;
            }
        }
    }

    /** A packet that could not be written or read: it is logged and dropped. */
    public static void handleException(Exception e) {
        Log.w("MessageCodec", "push packet dropped: " + e);
    }
}
