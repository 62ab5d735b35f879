package com.ss.android.common.util;

import android.content.Context;

import com.bytedance.common.utility.UIUtils;

/** The toast helpers of com.bytedance.common.utility.ToastUtils, with the screen sizes that some callers read here. */
public class ToastUtils extends com.bytedance.common.utility.ToastUtils {
    public static int getScreenHeight(Context context) {
        return UIUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return UIUtils.getStatusBarHeight(context);
    }
}
