/*
 * Fills outSize with the display's size; when either argument is null nothing happens and outSize
 * keeps its old values.
 */
package com.bytedance.common.compat;

import android.graphics.Point;
import android.view.Display;

public class DisplayCompat {

    public static void getSize(Display display, Point outSize) {
        if (display != null && outSize != null) {
            display.getSize(outSize);
        }
    }
}
