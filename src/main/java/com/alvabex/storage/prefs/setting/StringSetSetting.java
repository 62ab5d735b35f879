/*
 * Set-of-strings setting stored with putStringSet/getStringSet; JSON overrides come as an array
 * under jsonKey.
 */
package com.alvabex.storage.prefs.setting;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Set<String> 类型配置项设置类
 */
public class StringSetSetting extends PreferenceSetting<Set<String>> {

    @Override
    protected Set<String> parseJson(final JSONObject json) {
        return parseStringSet(json);
    }

    @Override
    public void writeValue(final SharedPreferences.Editor editor, final Set<String> value) {
        writeStringSet(editor, value);
    }

    @Override
    public Set<String> readValue(final SharedPreferences sp) {
        return readStringSet(sp);
    }

    public StringSetSetting(final String key, final Set<String> defaultValue, final boolean mergeEnabled, final int order) {
        super(key, defaultValue, mergeEnabled, order);
    }

    public Set<String> readStringSet(final SharedPreferences preferences) {
        return preferences.getStringSet(this.key, this.value);
    }

    protected Set<String> parseStringSet(final JSONObject json) {
        // An absent key keeps the current set; a key present with a non-array value yields an
        // empty set.
        if (!json.has(this.jsonKey)) {
            return this.value;
        } else {
            final JSONArray array = json.optJSONArray(this.jsonKey);
            // A fresh set is built so mergeJson compares contents: ["a","b"] against a current {a,
            // b} is equal and writes nothing.
            final Set<String> set = new HashSet<String>();
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    // optString turns each element into text, so numbers are kept in their string
                    // form.
                    set.add(array.optString(i));
                }
            }
            return set;
        }
    }

    public void writeStringSet(final SharedPreferences.Editor editor, final Set<String> value) {
        editor.putStringSet(this.key, value);
    }

}
