/*
 * String setting stored with putString/getString; JSON overrides come from jsonKey, which the
 * second constructor lets differ from the preference key.
 */
package com.alvabex.storage.prefs.setting;

import android.content.SharedPreferences;

import org.json.JSONObject;

public class StringSetting extends PreferenceSetting<String> {

    @Override
    protected String parseJson(JSONObject json) {
        return parseString(json);
    }

    @Override
    public void writeValue(SharedPreferences.Editor editor, String value) {
        writeString(editor, value);
    }

    @Override
    public String readValue(SharedPreferences sp) {
        return readString(sp);
    }

    public StringSetting(final String key, final String defaultValue, final boolean mergeEnabled, final int order) {
        super(key, defaultValue, mergeEnabled, order);
    }

    /**
     * Merging is always enabled with this constructor.
     */
    public StringSetting(final String key, final String jsonKey, final String defaultValue, final int order) {
        super(key, jsonKey, defaultValue, order);
    }

    public String readString(final SharedPreferences preferences) {
        // The current value is the default when the key is missing.
        return preferences.getString(this.key, this.value);
    }

    protected String parseString(final JSONObject json) {
        // An absent key keeps the current value, and optString falls back to it as well.
        if (!json.has(this.jsonKey)) {
            return this.value;
        } else {
            return json.optString(this.jsonKey, value);
        }
    }

    public void writeString(final SharedPreferences.Editor editor, final String value) {
        editor.putString(this.key, value);
    }
}
