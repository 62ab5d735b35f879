/*
 * Caches the display's pixel width, height and density in static fields. They stay 0 until load()
 * runs with non-null display metrics.
 */
package com.ss.sys.ces.device;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen size in pixels, read by load(). */
class ScreenInfo {

    static int width;
    static int height;
    static int dpi;

    static void load(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            width = dm.widthPixels;
            height = dm.heightPixels;
            dpi = dm.densityDpi;
        }
    }
}
