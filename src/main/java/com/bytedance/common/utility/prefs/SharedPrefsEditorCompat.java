/*
 * Applies a preferences edit through PrefsUtil, which skips a null editor.
 */
package com.bytedance.common.utility.prefs;

import android.content.SharedPreferences;

public class SharedPrefsEditorCompat {

    public static void apply(SharedPreferences.Editor editor) {
        PrefsUtil.apply(editor);
    }
}
