/*
 * Integer setting stored with putInt/getInt, also usable as an on/off switch held as 1 or 0.
 */
package com.alvabex.storage.prefs.setting;

import android.content.SharedPreferences;

import org.json.JSONObject;

public class IntSetting extends PreferenceSetting<Integer> {
    @Override
    public Integer parseJson(JSONObject json) {
        return parseInt(json);
    }

    @Override
    public void writeValue(SharedPreferences.Editor editor, Integer value) {
        writeInt(editor, value);
    }

    @Override
    public Integer readValue(SharedPreferences sp) {
        return readInt(sp);
    }

    public IntSetting(final String key, final int defaultValue, final boolean mergeEnabled, final int order) {
        super(key, defaultValue, mergeEnabled, order);
    }

    public Integer readInt(final SharedPreferences preferences) {
        return preferences.getInt(this.key, this.value);
    }

    public Integer parseInt(final JSONObject json) {
        // optInt falls back to the current value when the entry is absent or not numeric, so
        // mergeJson sees no change.
        return json.optInt(this.jsonKey, this.value);
    }

    public void writeInt(final SharedPreferences.Editor editor, final Integer value) {
        if (value == null) {
            return;
        }
        editor.putInt(this.key, value);
    }

    /** A switch kept as an int: true is stored as 1, false as 0. */
    public boolean setValue(boolean enabled) {
        return updateValue(enabled ? 1 : 0);
    }

    public boolean isPositive() {
        // Any value above zero counts as on, not just 1.
        return value > 0;
    }

    /**
     * Same mapping as setValue; returns updateValue's result, true only when the number changed.
     */
    public boolean updateFromBoolean(boolean val) {
        return updateValue(val ? 1 : 0);
    }
}
