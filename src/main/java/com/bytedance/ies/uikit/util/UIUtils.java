package com.bytedance.ies.uikit.util;

import android.content.Context;

/** The toast helper of the UI kit under the name UIUtils. */
public class UIUtils {

    public static void displayToast(Context context, int resId) {
        UIKitUtils.displayToastRes(context, resId);
    }

    public static void displayToast(Context context, String text) {
        UIKitUtils.displayToast(context, text);
    }
}
