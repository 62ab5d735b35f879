/*
 * Keeps process-wide player settings in one static map keyed by number, each read with a
 * caller-supplied default. A getter returns the stored value only when it has the getter's type,
 * so a key set as an int and read as a boolean yields the default.
 */
package com.ss.ttm.player;

import java.util.HashMap;
import java.util.Map;

/** Process-wide settings of the player SDK, by numeric key, with the caller's default. */
public class TTPlayerConfiger {

    /**
     * One map holds all three value types, so setting a key again with any type replaces its
     * earlier value.
     */
    private static final Map<Integer, Object> sValues = new HashMap<Integer, Object>();

    public static synchronized void setValue(int key, boolean value) {
        sValues.put(key, value);
    }

    public static synchronized void setValue(int key, int value) {
        sValues.put(key, value);
    }

    public static synchronized void setValue(int key, String value) {
        sValues.put(key, value);
    }

    public static synchronized boolean getValue(int key, boolean def) {
        Object value = sValues.get(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static synchronized int getValue(int key, int def) {
        Object value = sValues.get(key);
        return value instanceof Integer ? (Integer) value : def;
    }

    public static synchronized String getValue(int key, String def) {
        Object value = sValues.get(key);
        return value instanceof String ? (String) value : def;
    }
}
