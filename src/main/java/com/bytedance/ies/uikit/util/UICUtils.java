/*
 * Forwards to UIKitUtils: the count method returns exactly formatCount's string, and the toast
 * goes through displayToastRes.
 */
package com.bytedance.ies.uikit.util;

import android.content.Context;

/** UIKitUtils under another name. */
public class UICUtils {

    public static String formatDiamondWithSpecifiedUnit(long count) {
        return UIKitUtils.formatCount(count);
    }

    public static void displayToast(Context context, int resId) {
        UIKitUtils.displayToastRes(context, resId);
    }
}
