/*
 * Forwards count formatting to UIKitUtils.formatCount and resource toasts to
 * UIKitUtils.displayToastRes, adding nothing of its own.
 */
package com.bytedance.ies.uikit.util;

import android.content.Context;

/** UIKitUtils under another name. */
public class UiKitHelper {

    public static String formatCount(long count) {
        return UIKitUtils.formatCount(count);
    }

    public static void showToast(Context context, int resId) {
        UIKitUtils.displayToastRes(context, resId);
    }
}
