/*
 * Every method ends in UIUtils.displayToast from the common utility library, taking either a
 * string resource id or a text; the other methods only forward to the two showToast overloads by
 * argument type.
 */
package com.bytedance.ies.uikit.toast;

import android.content.Context;

import com.bytedance.common.utility.UIUtils;

/** Plain short toasts, from a string resource or a text. */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        UIUtils.displayToast(context, resId);
    }

    public static void showToast(Context context, String text) {
        UIUtils.displayToast(context, text);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void displayToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void displayToast(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }
}
