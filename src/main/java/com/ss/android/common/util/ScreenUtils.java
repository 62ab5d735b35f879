package com.ss.android.common.util;

import android.content.Context;
import android.graphics.Point;

/** Screen size as a point, from the screen width and height helpers of UIUtils. */
public class ScreenUtils {

    /** Fills the point with the screen's width (x) and height (y) in pixels. */
    public static void getScreenSize(Context context, Point point) {
        point.set(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context));
    }
}
