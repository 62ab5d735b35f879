/*
 * Reads and writes boolean flags in one private preferences file; each call looks the file up
 * again through the given context, and writes use apply, so they are not confirmed.
 */
package com.ss.android.pushmanager;

import android.content.Context;
import android.content.SharedPreferences;

/** The push settings kept on the device (SharedPreferences "push_setting"), e.g. "allow_off_alive". */
public class PushSettingStore {
    public static final String SP_NAME = "push_setting";
    private static final PushSettingStore INSTANCE = new PushSettingStore();

    public static PushSettingStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, Boolean defValue) {
        // A null default counts as false, e.g. a missing key read with null gives false.
        return prefs(context).getBoolean(key, defValue != null && defValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
