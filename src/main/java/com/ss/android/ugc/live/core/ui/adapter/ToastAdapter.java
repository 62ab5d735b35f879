/*
 * Answers the live SDK's toast requests with the app's own ToastUtils, passing the icon, message
 * and gravity through as given.
 */
package com.ss.android.ugc.live.core.ui.adapter;

import android.content.Context;

import com.ss.android.ies.live.sdk.toast.ToastProvider;
import com.ss.android.ugc.live.core.ui.utils.ToastUtils;

public class ToastAdapter implements ToastProvider {
    @Override
    public void showToast(Context context, int drawableId, String message, int gravity) {
        ToastUtils.showToast(context,drawableId,message,gravity);
    }
}
