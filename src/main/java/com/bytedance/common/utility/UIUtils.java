/*
 * Static view, screen and toast helpers that null-check their View, Context or Activity argument
 * and return quietly, or return 0 or the input, when it is missing. updateLayout and
 * updateLayoutMargin share the LAYOUT_PARAMS_KEEP_OLD sentinel; -3 is distinct from MATCH_PARENT
 * and WRAP_CONTENT, so those can still be passed. The toast overloads end in displayToast(Context,
 * String, int) or displayToastWithIcon(Context, int, String); both skip empty text.
 */
package com.bytedance.common.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/** View, screen and toast helpers. */
public class UIUtils {

    /** Passed as a width, height or margin: keep the view's current value. */
    public static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    /**
     * The added 0.5 makes a later int cast round to nearest: 10dp at density 2.75 gives 27.5 + 0.5
     * = 28.0, then 28. A null context returns dip unscaled and without the 0.5.
     */
    public static float dip2Px(Context context, float dip) {
        if (context == null) {
            return dip;
        }
        return dip * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * The value is in pixels from the current display metrics, so it can change with orientation.
     * It is 0 when the context or the metrics are null.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm == null ? 0 : dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm == null ? 0 : dm.heightPixels;
    }

    /**
     * Looks up the framework dimen "status_bar_height" by name. An identifier of 0 means it was
     * not found, and the result is then 0.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Only VISIBLE, INVISIBLE and GONE are applied; any other int is silently ignored. The early
     * return skips a call when the view already has that visibility.
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Only a ViewGroup parent can remove the view; a parentless view, or one under another
     * ViewParent, is left as is.
     */
    public static void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * A null text leaves the current text in place rather than clearing it. The equals check only
     * avoids setText when both sides are equal by their own equals; a String against a Spanned
     * with the same characters still triggers setText.
     */
    public static void setText(TextView textView, CharSequence text) {
        if (textView == null || text == null) {
            return;
        }
        if (!text.equals(textView.getText())) {
            textView.setText(text);
        }
    }

    /** Shows the text, or hides the view when the text is empty. */
    public static void setTxtAndAdjustVisible(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        // Null and empty text both hide the view with GONE. The old text is not cleared in that
        // case.
        if (text == null || text.length() == 0) {
            setViewVisibility(textView, View.GONE);
        } else {
            setViewVisibility(textView, View.VISIBLE);
            textView.setText(text);
        }
    }

    /** Puts the drawable on the left of the text. */
    public static void setTextDrawable(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        // The zeros clear any top, right and bottom compound drawables on every call, and a resId
        // of 0 clears the left one too.
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** Sets a background and keeps the padding the view had before (a 9-patch would reset it). */
    public static void setViewBackgroundWithPadding(View view, int resId) {
        if (view == null) {
            return;
        }
        // Padding is read before setBackgroundResource because a background with its own padding
        // can replace the view's padding.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(left, top, right, bottom);
    }

    public static void setViewBackgroundWithPadding(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        // Same padding preservation as the resource overload; a null drawable removes the
        // background.
        view.setBackgroundDrawable(drawable);
        view.setPadding(left, top, right, bottom);
    }

    /** Width and height in pixels; LAYOUT_PARAMS_KEEP_OLD keeps the old value. */
    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        boolean changed = false;
        // Example: updateLayout(v, LAYOUT_PARAMS_KEEP_OLD, 200) on a view 100 high changes only
        // the height. When neither value differs, setLayoutParams is not called, so no relayout is
        // requested.
        if (width != LAYOUT_PARAMS_KEEP_OLD && params.width != width) {
            params.width = width;
            changed = true;
        }
        if (height != LAYOUT_PARAMS_KEEP_OLD && params.height != height) {
            params.height = height;
            changed = true;
        }
        if (changed) {
            view.setLayoutParams(params);
        }
    }

    /** Margins in pixels; LAYOUT_PARAMS_KEEP_OLD keeps the old value. */
    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Null params, or params without margins, leave the view untouched.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        if (left != LAYOUT_PARAMS_KEEP_OLD) {
            margins.leftMargin = left;
        }
        if (top != LAYOUT_PARAMS_KEEP_OLD) {
            margins.topMargin = top;
        }
        if (right != LAYOUT_PARAMS_KEEP_OLD) {
            margins.rightMargin = right;
        }
        if (bottom != LAYOUT_PARAMS_KEEP_OLD) {
            margins.bottomMargin = bottom;
        }
        // Unlike updateLayout, setLayoutParams runs even when all four margins were
        // LAYOUT_PARAMS_KEEP_OLD.
        view.setLayoutParams(margins);
    }

    /** A count for display: below 10000 as is, above in units of ten thousand, e.g. 12345 -> "1.2w". */
    public static String getDisplayCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // The value truncates rather than rounds. 12345 gives 1.2345, floor(12.345) / 10 = 1.2, so
        // "1.2w". 19999 gives "1.9w". 20000 gives "2.0", the ".0" is dropped, so "2w". Negative
        // counts take the first branch and return unchanged.
        double tenThousands = count / 10000.0;
        String text = String.format(Locale.US, "%.1f", Math.floor(tenThousands * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "w";
    }

    /** Locks the activity to portrait (true) or lets it follow the sensor (false). */
    public static void requestOrienation(Activity activity, boolean portrait) {
        // A finishing activity is left alone.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static void displayToast(Context context, String text) {
        displayToast(context, text, Gravity.CENTER);
    }

    /**
     * The null check must come before getString, which needs the context. An unknown resId makes
     * getString throw Resources.NotFoundException.
     */
    public static void displayToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        displayToast(context, context.getString(resId), Gravity.CENTER);
    }

    public static void displayToast(Context context, int resId, int gravity) {
        if (context == null) {
            return;
        }
        displayToast(context, context.getString(resId), gravity);
    }

    public static void displayToast(Context context, String text, int gravity) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        // When an application context exists, the toast does not reference the context passed in.
        Toast toast = Toast.makeText(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, text, Toast.LENGTH_SHORT);
        // Zero offsets place the toast exactly at the gravity; the overloads without a gravity
        // pass Gravity.CENTER.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /** A toast with an icon above its text. */
    public static void displayToast(Context context, int iconResId, String text) {
        // Despite sharing the displayToast name, this overload shows the icon toast, not the plain
        // one.
        displayToastWithIcon(context, iconResId, text);
    }

    /** A toast with an icon above its text. */
    public static void displayToastWithIcon(Context context, int iconResId, int textResId) {
        if (context == null) {
            return;
        }
        displayToastWithIcon(context, iconResId, context.getString(textResId));
    }

    public static void displayToastWithIcon(Context context, int iconResId, String text) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The 12dp padding goes through dip2Px and is truncated to int. 0xCC000000 is black at
        // alpha 0xCC, about 80% opaque.
        int pad = (int) dip2Px(context, 12);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xCC000000);
        // An iconResId of 0 gives a text-only toast with the same dark box.
        if (iconResId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            layout.addView(icon);
        }
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        layout.addView(textView);
        // A Toast built with new and given a custom view through setView, instead of makeText.
        Toast toast = new Toast(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Both showToast overloads are aliases that use the plain centred toast.
     */
    public static void showToast(Context context, int resId) {
        displayToast(context, resId);
    }

    public static void showToast(Context context, String text) {
        displayToast(context, text);
    }
}
