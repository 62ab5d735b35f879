/*
 * Long setting stored with putLong/getLong; JSON overrides come through optLong, which keeps the
 * current value for an absent or non-numeric entry.
 */
package com.alvabex.storage.prefs.setting;

import android.content.SharedPreferences;

import org.json.JSONObject;

public class LongSetting extends PreferenceSetting<Long> {

    @Override
    protected Long parseJson(JSONObject json) {
        return parseLong(json);
    }

    @Override
    public void writeValue(SharedPreferences.Editor editor, Long value) {
        writeLong(editor, value);
    }

    @Override
    public Long readValue(SharedPreferences sp) {
        return readLong(sp);
    }

    public LongSetting(final String key, final long defaultValue, final boolean mergeEnabled, final int order) {
        super(key, defaultValue, mergeEnabled, order);
    }

    public Long readLong(final SharedPreferences preferences) {
        return preferences.getLong(this.key, this.value);
    }

    protected Long parseLong(final JSONObject json) {
        return json.optLong(this.jsonKey, this.value);
    }

    public void writeLong(final SharedPreferences.Editor editor, final Long value) {
        // Null is skipped, leaving any stored value in place.
        if (value == null) {
            return;
        }
        editor.putLong(this.key, value);
    }

}
