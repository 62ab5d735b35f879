/*
 * Forwards to EditorCompat.apply, so a null editor is likewise ignored.
 */
package com.bytedance.common.utility.compat;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {

    public static void apply(SharedPreferences.Editor editor) {
        EditorCompat.apply(editor);
    }
}
