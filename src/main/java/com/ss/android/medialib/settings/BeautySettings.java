package com.ss.android.medialib.settings;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the recorder's beauty filter is on, kept on the phone (on until turned off). */
public class BeautySettings {

    private static final String PREFS = "medialib_beauty";
    private static final String KEY_ENABLED = "beauty_enabled";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isBeautyEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, true);
    }

    public static void setBeautyEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
