package com.bytedance.ies.uikit.c;

import android.content.Context;

import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.ies.uikit.util.UIKitUtils;

/** The UI kit's toast and count helpers: a short toast of a text or string resource, a count for display. */
public class ToastCountUtils {

    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static String formatCount(long count) {
        return UIKitUtils.formatCount(count);
    }
}
