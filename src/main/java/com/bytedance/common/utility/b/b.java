package com.bytedance.common.utility.b;

import android.content.SharedPreferences;

/** The editor-apply helper under its short name. */
public class b {

    public static void a(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
