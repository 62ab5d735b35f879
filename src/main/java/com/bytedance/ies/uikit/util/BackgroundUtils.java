/*
 * Sets a view's background drawable, ignoring a null view; a null drawable is passed on.
 */
package com.bytedance.ies.uikit.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtils {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
