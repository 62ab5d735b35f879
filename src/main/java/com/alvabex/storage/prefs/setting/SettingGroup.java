/*
 * Bundles settings whose JSON overrides sit in a nested object named by the group key, while each
 * child keeps its own preference key. Loading, saving and listener assignment fan out to the
 * children; merging reads the nested object and passes it to every child.
 */
package com.alvabex.storage.prefs.setting;

import android.content.SharedPreferences;

import com.alvabex.storage.prefs.SettingsStore;
import com.alvabex.storage.sp.base.BaseSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingGroup extends BaseSetting<List<PreferenceSetting>> {
    private SettingsStore.SettingChangeListener listener;
    private List<PreferenceSetting> settings = new ArrayList<PreferenceSetting>();
    /**
     * Names the nested JSON object only; matchesKey never compares it.
     */
    private String key;

    public SettingGroup(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public void loadFrom(SharedPreferences sp) {
        for (Setting setting : settings) {
            setting.loadFrom(sp);
        }
    }

    @Override
    public void saveTo(SharedPreferences.Editor editor) {
        for (Setting setting : settings) {
            setting.saveTo(editor);
        }
    }

    @Override
    public boolean mergeJson(JSONObject json, SharedPreferences.Editor editor) {
        if (json == null || editor == null) {
            return false;
        }
        // A missing or non-object entry leaves all children untouched.
        JSONObject groupJson = json.optJSONObject(key);
        if (groupJson != null) {
            boolean updated = false;
            for (Setting setting : settings) {
                // |= still merges every child after one changes.
                updated |= setting.mergeJson(groupJson, editor);
            }
            if (updated && valueListener != null) {
                // Fires once per merge with nulls, since several children may have changed.
                valueListener.onValueChanged(null, null);
            }
            return updated;
        }
        return false;
    }


    public <T extends PreferenceSetting> T addSetting(T setting) {
        settings.add(setting);
        // A child added after the store set the listener gets it here; children added earlier get
        // it from setListener.
        if (listener != null) {
            setting.setListener(listener);
        }
        return setting;
    }

    @Override
    public boolean matchesKey(String key) {
        for (Setting setting : settings) {
            if (setting.matchesKey(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setListener(SettingsStore.SettingChangeListener listener) {
        this.listener = listener;
        for (Setting setting : settings) {
            setting.setListener(listener);
        }
    }

    @Override
    public int getOrder() {
        return 0;
    }

}
