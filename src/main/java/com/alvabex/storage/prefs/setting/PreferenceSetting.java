/*
 * Shared logic for one typed setting: subclasses supply how to read, write and parse the value,
 * and this class keeps the in-memory copy, detects changes and routes them. updateValue changes
 * the value and notifies the inherited valueListener and then the store's listener, which saves
 * it. mergeJson writes a changed JSON value into the caller's editor and updates the in-memory
 * copy only when order is 0. loadFrom replaces the value from preferences.
 */
package com.alvabex.storage.prefs.setting;

import android.content.SharedPreferences;

import com.bytedance.common.utility.Logger;
import com.alvabex.storage.prefs.SettingsStore;
import com.alvabex.storage.sp.base.BaseSetting;

import org.json.JSONObject;

public abstract class PreferenceSetting<T> extends BaseSetting<T> {
    protected final String key;
    /**
     * Name looked up in JSON; it equals key unless the constructor taking a separate jsonKey is
     * used.
     */
    protected final String jsonKey;
    private final boolean mergeEnabled;
    /**
     * With 0, a JSON merge takes effect at once; any other value only saves the new value, so it
     * appears after the next loadFrom.
     */
    private int order = 0;
    /**
     * volatile so a value set on one thread is seen by readers on other threads.
     */
    protected volatile T value;
    private SettingsStore.SettingChangeListener listener;

    PreferenceSetting(String key, T defaultValue, boolean mergeEnabled, int order) {
        this.key = key;
        this.jsonKey = key;
        this.value = defaultValue;
        this.mergeEnabled = mergeEnabled;
    }

    /**
     * Always allows merging.
     */
    PreferenceSetting(String key, String jsonKey, T defaultValue, int order) {
        this.key = key;
        this.jsonKey = jsonKey;
        this.value = defaultValue;
        this.mergeEnabled = true;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String getKey() {
        return key;
    }

    protected abstract T readValue(SharedPreferences preferences);

    protected abstract T parseJson(JSONObject json);

    protected abstract void writeValue(SharedPreferences.Editor editor, T value);

    @Override
    public void loadFrom(SharedPreferences sp) {
        if (sp != null) {
            try {
                // A stored entry of another type makes the typed getter throw ClassCastException;
                // outside debug the old value is kept.
                this.value = readValue(sp);
            } catch (ClassCastException e) {
                e.printStackTrace();
                if (Logger.debug()) {
                    throw e;
                }
            }
        }
    }

    public boolean updateValue(T newValue) {
        // Null or equal values are ignored and return false; updating 3 to 3 does nothing, while 3
        // to 4 notifies both listeners and returns true.
        if (newValue != null && !newValue.equals(value)) {
            T oldValue = value;
            value = newValue;
            if (valueListener != null) {
                valueListener.onValueChanged(oldValue, newValue);
            }
            if (listener != null) {
                listener.onSettingChanged(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void saveTo(SharedPreferences.Editor editor) {
        if (editor != null) {
            writeValue(editor, value);
        }
    }

    @Override
    public boolean mergeJson(JSONObject json, SharedPreferences.Editor editor) {
        if (!mergeEnabled || json == null || editor == null) {
            return false;
        }

        try {
            T newValue = parseJson(json);
            // NOTE: 会有 null == null 的情况
            if (value != newValue && (value == null || !value.equals(newValue))) {
                if (order == 0) {
                    if (valueListener != null) {
                        valueListener.onValueChanged(value, newValue);
                    }
                    value = newValue;
                }
                // Written even when order defers the in-memory update, and reported as true so the
                // caller applies the editor.
                writeValue(editor, newValue);
                return true;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            if (Logger.debug()) {
                throw e;
            }
        }
        return false;
    }

    @Override
    public boolean matchesKey(String key) {
        return this.key.equals(key);
    }

    /**
     * Fluent setter; the unchecked cast lets callers chain it and keep their own subclass type.
     */
    public <ITEM extends Setting> ITEM withOrder(int order) {
        this.order = order;
        //noinspection unchecked
        return (ITEM) this;
    }


    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public void setListener(SettingsStore.SettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
