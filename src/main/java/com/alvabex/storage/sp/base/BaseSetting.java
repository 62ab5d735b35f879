package com.alvabex.storage.sp.base;

import com.alvabex.storage.prefs.setting.Setting;

/**
 * The base of a stored setting: it carries the listener that is told when the setting's value
 * changes (old and new value).
 */
public abstract class BaseSetting<T> implements Setting<T> {

    public interface ValueListener<T> {
        void onValueChanged(T oldValue, T newValue);
    }

    protected ValueListener<T> valueListener;

    public void setValueListener(ValueListener<T> listener) {
        this.valueListener = listener;
    }
}
