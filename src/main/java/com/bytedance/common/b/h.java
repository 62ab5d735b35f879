package com.bytedance.common.b;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The view-background compat helper under its short name: a = set a background drawable. */
public class h {

    public static void a(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
