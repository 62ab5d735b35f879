package com.bytedance.common.utility;

import android.content.Context;

/** The screen and toast helpers of UIUtils under the names some callers use. */
public class UiUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) UIUtils.dip2Px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return UIUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return UIUtils.getScreenHeight(context);
    }

    public static void showToast(Context context, int resId) {
        UIUtils.displayToast(context, resId);
    }
}
