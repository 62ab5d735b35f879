/*
 * Both overloads forward to UIUtils.displayToast, which shows a short centred toast and ignores a
 * null context.
 */
package com.bytedance.common.utility;

import android.content.Context;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        UIUtils.displayToast(context, resId);
    }

    public static void showToast(Context context, String text) {
        UIUtils.displayToast(context, text);
    }
}
