package com.ss.android.sdk.app;

/**
 * Told when the app settings were changed (e.g. from the settings screen).
 */
public interface SettingUpdateListener {

    void onSettingUpdated();
}
