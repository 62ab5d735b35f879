/*
 * Holds an API-level check that is true on Lollipop itself and later, plus a path-to-file-name
 * helper.
 */
package com.alvabex.feature.fantasy.utils;

import android.os.Build;
import android.text.TextUtils;

public class MiscUtils {
    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns the text after the last slash, so "a/b/c.png" gives "c.png"; a null path, a path
     * with no slash or one ending in a slash gives "".
     */
    public static String getFileName(String path) {
        String fileName = "";
        if (TextUtils.isEmpty(path)) {
            return fileName;
        }
        int index = path.lastIndexOf("/");
        return (index < 0 || index + 1 >= path.length()) ? fileName : path.substring(index + 1);
    }
}
