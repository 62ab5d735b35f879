package com.alvabex.feature.fantasy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts of the game. An empty text or a missing context shows nothing.
 */
public class FantasyToast {
    public static void show(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }
}
