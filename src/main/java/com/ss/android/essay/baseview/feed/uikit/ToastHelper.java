package com.ss.android.essay.baseview.feed.uikit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the app's toasts. On an activity a toast is a ToastWindow: a plain one (centred, text and
 * an optional icon) or a typed one (a strip under the title bar; type 1 normal, 2 negative,
 * 3 error). One toast shows at a time: a new one replaces the one showing, and each is dismissed
 * after its duration. Without an activity (an application context) the system Toast is used.
 */
public class ToastHelper {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NEGATIVE = 2;
    public static final int TYPE_ERROR = 3;

    private static final ToastHelper INSTANCE = new ToastHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToastWindow current;
    private final Runnable dismissCurrent = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    /** Hides the toast that shows now, if any. */
    public void dismiss() {
        handler.removeCallbacks(dismissCurrent);
        if (current != null) {
            ToastWindow window = current;
            current = null;
            window.dismiss(false);
        }
    }

    /** Removes the toast at once (its screen is going away), without the hide animation. */
    public void pauseToast() {
        handler.removeCallbacks(dismissCurrent);
        if (current != null) {
            ToastWindow window = current;
            current = null;
            window.dismiss(true);
        }
    }

    private void showWindow(final ToastWindow window) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showWindow(window);
                }
            });
            return;
        }
        pauseToast();
        current = window;
        window.show();
        handler.postDelayed(dismissCurrent, window.getDuration());
    }

    private static String text(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        return context.getString(resId);
    }

    private static void plain(Context context, String text, int iconRes) {
        if (context == null || TextUtils.isEmpty(text) && iconRes <= 0) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            INSTANCE.showWindow(new ToastWindow(context, 1).setTextAndIcon(text, iconRes));
        } else {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private static void typed(Context context, int type, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            INSTANCE.showWindow(new ToastWindow(context, 2).setMessage(text, type));
        } else {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** A type is 1, 2 or 3; anything else in that place is a resource id (text, then icon). */
    private static boolean isType(int value) {
        return value >= TYPE_NORMAL && value <= TYPE_ERROR;
    }

    public static void show(Context context, int resId) {
        plain(context, text(context, resId), 0);
    }

    public static void show(Context context, String text) {
        plain(context, text, 0);
    }

    public static void show(Context context, int type, int resId) {
        typed(context, type, text(context, resId));
    }

    public static void show(Context context, int type, String text) {
        typed(context, type, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    /** (type, text) or (text, icon): a first int of 1 to 3 is a type. */
    public static void showToast(Context context, int typeOrText, int resId) {
        if (isType(typeOrText)) {
            show(context, typeOrText, resId);
        } else {
            plain(context, text(context, typeOrText), resId);
        }
    }

    public static void showToast(Context context, int type, String text) {
        show(context, type, text);
    }

    public static void showToastWithType(Context context, int type, int resId) {
        show(context, type, resId);
    }

    public static void showToastOfType(Context context, int type, int resId) {
        show(context, type, resId);
    }

    public static void showTypedToast(Context context, int type, int resId) {
        show(context, type, resId);
    }

    public static void showToastWithIcon(Context context, int resId, int iconRes) {
        plain(context, text(context, resId), iconRes);
    }

    public static void showIconToast(Context context, String text, int iconRes) {
        plain(context, text, iconRes);
    }

    public static void showTextToast(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showSuccessToast(Context context, int resId) {
        show(context, TYPE_NORMAL, resId);
    }

    public static void showFailToast(Context context, int resId) {
        show(context, TYPE_NEGATIVE, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, TYPE_ERROR, resId);
    }

    /** Through the application context, so it outlives the screen that asked. */
    public static void showApplicationToast(Context context, int resId) {
        if (context != null) {
            show(context.getApplicationContext(), resId);
        }
    }
}
