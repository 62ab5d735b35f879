package com.bytedance.common.utility.prefs;

import android.content.SharedPreferences;

/** Saving SharedPreferences edits: apply writes in the background, commit at once. */
public class PrefsUtil {

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }

    public static boolean commit(SharedPreferences.Editor editor) {
        return editor != null && editor.commit();
    }
}
