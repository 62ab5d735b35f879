/*
 * Base for a store of typed settings backed by one private SharedPreferences file. The constructor
 * has subclasses register settings and groups, loads each one from preferences, and can prune
 * stored keys that no registered setting claims on a background thread. After that, a changed
 * setting saves itself through the shared change listener, and applyJson merges a JSON object into
 * every setting in one editor batch.
 */
package com.alvabex.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.alvabex.storage.prefs.setting.Setting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class SettingsStore {
    protected final List<Setting<?>> settings = new ArrayList<>();
    protected final SharedPreferences preferences;
    /**
     * Attached to every registered setting; each change writes only that setting and applies
     * asynchronously.
     */
    private final SettingChangeListener changeListener = new SettingChangeListener() {
        @Override
        public void onSettingChanged(Setting setting) {
            SharedPreferences.Editor editor = preferences.edit();
            setting.saveTo(editor);
            editor.apply();
        }
    };

    public Context context;

    /**
     * @param cleanUnusedKey 是否清理旧的和无意义的设置
     */
    public SettingsStore(Context context, String prefsFile, boolean cleanUnusedKey) {
        this.preferences = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        this.context = context;
        // Subclass field initializers run after this constructor returns, so a field assigned
        // inside defineSettings or defineGroups must not also carry an initializer or it will be
        // overwritten. Loading and cleanup both need the full list, so they come after the define
        // steps.
        defineSettings();
        defineGroups();
        loadValues();
        if (cleanUnusedKey) {
            cleanUnusedKeys();
        }
    }

    /**
     * Returns its argument so subclasses can register and assign in one expression; null passes
     * through unregistered. Duplicate keys are rejected only when Logger.debug() is true.
     */
    protected <T extends Setting> T register(final T setting) {
        if (setting != null) {
            if (Logger.debug() && isKnownKey(setting.getKey())) {
                throw new IllegalStateException("Duplicate setting key: " + setting.getKey());
            }
            setting.setListener(changeListener);
            settings.add(setting);
        }
        return setting;
    }

    /**
     * Removes every stored key that no registered setting or group child matches. It runs off the
     * calling thread, drops any failure, and copies the key set before iterating.
     */
    private void cleanUnusedKeys() {
        new ThreadPlus("settings-clean-unused-key-thread") {

            @Override
            public void run() {
                try {
                    SharedPreferences.Editor editor = preferences.edit();
                    boolean dirty = false;
                    Map<String, ?> allPrefs = preferences.getAll();
                    for (String key : new HashSet<>(allPrefs.keySet())) {
                        if (!isKnownKey(key)) {
                            editor.remove(key);
                            dirty = true;
                        }
                    }
                    if (dirty) {
                        editor.apply();
                    }
                } catch (Throwable ignore) {
                }
            }
        }.start();
    }

    protected abstract void defineSettings();

    protected abstract void defineGroups();

    private void loadValues() {
        for (Setting<?> setting : settings) {
            setting.loadFrom(preferences);
        }
    }

    /**
     * Linear scan over registered items; a SettingGroup counts when any of its children matches.
     */
    boolean isKnownKey(String key) {
        for (Setting<?> setting : settings) {
            if (setting.matchesKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty JSON does nothing. The |= runs every setting's merge even after one reports a
     * change, and the batch is applied only if something was written.
     */
    public void applyJson(JSONObject json) {
        if (json == null || json.length() <= 0) {
            return;
        }

        boolean dirty = false;
        SharedPreferences.Editor editor = preferences.edit();
        for (Setting<?> setting : settings) {
            dirty |= setting.mergeJson(json, editor);
        }
        if (dirty) {
            editor.apply();
        }
    }

    public interface SettingChangeListener {
        void onSettingChanged(Setting setting);
    }
}
