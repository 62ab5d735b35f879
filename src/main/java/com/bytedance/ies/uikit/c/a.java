package com.bytedance.ies.uikit.c;

import android.content.Context;

import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.ies.uikit.util.UIKitUtils;

/** The UI kit's toast and count helpers under their short name. */
public class a {

    public static void a(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    public static void a(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static String a(long count) {
        return UIKitUtils.formatCount(count);
    }
}
