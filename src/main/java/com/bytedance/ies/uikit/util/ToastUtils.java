package com.bytedance.ies.uikit.util;

import android.content.Context;

/** The toast helper of the UI kit under its util package. */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        UIKitUtils.displayToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        UIKitUtils.displayToastRes(context, resId);
    }
}
