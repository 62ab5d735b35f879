package com.bytedance.common.b;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Sets a view's background drawable; a null view is skipped. */
public class ViewBackgroundCompat {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
