/*
 * Contract the store and groups use for anything that can load from, save to and merge JSON into
 * SharedPreferences, keyed for duplicate checks and cleanup.
 */
package com.alvabex.storage.prefs.setting;

import android.content.SharedPreferences;

import com.alvabex.storage.prefs.SettingsStore;

import org.json.JSONObject;

public interface Setting<T> {

    void saveTo(SharedPreferences.Editor editor);

    void loadFrom(SharedPreferences sp);

    void setListener(SettingsStore.SettingChangeListener listener);

    boolean matchesKey(String key);

    /**
     * Implementations shown return true when they wrote a change into the editor.
     */
    boolean mergeJson(JSONObject json, SharedPreferences.Editor editor);

    String getKey();

    int getOrder();
}
