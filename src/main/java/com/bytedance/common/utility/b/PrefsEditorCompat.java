package com.bytedance.common.utility.b;

import android.content.SharedPreferences;

/** Applies a SharedPreferences editor's changes; a null editor is skipped. */
public class PrefsEditorCompat {

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
