/*
 * Saves the editor's changes with apply(), which writes to disk asynchronously; a null editor is
 * ignored.
 */
package com.bytedance.common.utility.compat;

import android.content.SharedPreferences;

public class EditorCompat {

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
