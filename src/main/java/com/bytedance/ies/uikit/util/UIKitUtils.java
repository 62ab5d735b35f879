package com.bytedance.ies.uikit.util;

import android.content.Context;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.toast.ToastUtils;

/** Count formatting and toasts of the UI kit. */
public class UIKitUtils {

    /** A count for display: below 10000 as is, above in units of ten thousand ("1.2w"). */
    public static String formatCount(long count) {
        return UIUtils.getDisplayCount(count);
    }

    public static void displayToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static void displayToastRes(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }
}
