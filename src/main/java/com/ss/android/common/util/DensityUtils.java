package com.ss.android.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** Size and small view helpers. */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Gravity.BOTTOM);
    }

    /** Shows the text as a short toast at the given gravity. */
    public static void showToast(Context context, int resId, int gravity) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        if (gravity != Gravity.BOTTOM) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    /** Puts the drawable to the left of the text, tinted with the text's colour. */
    public static void setTintedDrawable(TextView view, int drawableRes) {
        if (view == null) {
            return;
        }
        Drawable d = view.getResources().getDrawable(drawableRes, view.getContext().getTheme()).mutate();
        d.setTint(view.getCurrentTextColor());
        view.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }
}
