/*
 * Boolean setting that reads and writes the preference under key and takes JSON overrides from
 * jsonKey; each path falls back to the current value when the entry is absent.
 */
package com.alvabex.storage.prefs.setting;

import android.content.SharedPreferences;

import org.json.JSONObject;

public class BooleanSetting extends PreferenceSetting<Boolean> {

    @Override
    protected Boolean parseJson(JSONObject json) {
        return parseBoolean(json);
    }

    @Override
    public void writeValue(SharedPreferences.Editor editor, Boolean value) {
        writeBoolean(editor, value);
    }

    @Override
    public Boolean readValue(SharedPreferences sp) {
        return readBoolean(sp);
    }

    public BooleanSetting(final String key, final boolean defaultValue, final boolean mergeEnabled, final int order) {
        super(key, defaultValue, mergeEnabled, order);
    }

    public Boolean readBoolean(final SharedPreferences preferences) {
        // Using the current value as the default means a missing key leaves it unchanged.
        return preferences.getBoolean(this.key, this.value);
    }

    protected Boolean parseBoolean(final JSONObject json) {
        // optBoolean returns the current value for an absent or non-boolean entry, so mergeJson
        // sees no change.
        return json.optBoolean(this.jsonKey, this.value);
    }

    public void writeBoolean(final SharedPreferences.Editor editor, final Boolean value) {
        // Null is skipped, leaving any stored value in place.
        if (value == null) {
            return;
        }
        editor.putBoolean(this.key, value);
    }
}
