/*
 * Reads and writes longs and strings in one private SharedPreferences file, opening it on each
 * call. Writes go through apply(), so they return before the value reaches disk.
 */
package com.ss.sys.ces.util;

import android.content.Context;

/** The security report's own small settings file. */
public class Preferences {

    private static final String FILE = "ss_sys_ces";

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong(key, def);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * def comes back when the key is absent. A key stored as a long makes getString throw
     * ClassCastException.
     */
    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, def);
    }
}
