package com.bytedance.ies.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Typed access to one SharedPreferences file. Reads take a default; put(key, value) gathers
 * edits that commit() writes together; save(key, value) and save*(key, value) write one value
 * at once.
 */
public class SharedPrefHelper {

    private final SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;

    private SharedPrefHelper(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /** The app's default preferences file. */
    public static SharedPrefHelper from(Context context) {
        return from(context, context.getPackageName() + "_preferences");
    }

    public static SharedPrefHelper from(Context context, String name) {
        return new SharedPrefHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    // reads
    public boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return mPrefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return mPrefs.getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return mPrefs.getFloat(key, def);
    }

    public String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    // gathered edits
    private SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPrefs.edit();
        }
        return mEditor;
    }

    /**
     * Stores a Boolean, Integer, Long, Float, String or string Set under key; null removes the
     * key. Any other type is stored as its string form.
     */
    public SharedPrefHelper put(String key, Object value) {
        putInto(editor(), key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    private static void putInto(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
    }

    public SharedPrefHelper putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public SharedPrefHelper putString(String key, String value) {
        return put(key, value);
    }

    /** Writes the gathered edits. */
    public void commit() {
        if (mEditor != null) {
            mEditor.apply();
            mEditor = null;
        }
    }

    // single writes
    public void saveBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /** Writes one value of any type put() takes, at once. */
    public void save(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        putInto(editor, key, value);
        editor.apply();
    }
}
