/*
 * Passes the string resource id straight to ToastUtils.showToast in the toast package.
 */
package com.bytedance.ies.uikit.toast;

import android.content.Context;

/** ToastUtils under another name. */
public class ToastHelper {

    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }
}
