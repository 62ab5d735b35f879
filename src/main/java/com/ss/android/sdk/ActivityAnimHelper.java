package com.ss.android.sdk;

import android.app.Activity;

import com.ss.android.sdk.activity.SSActivity;

/**
 * Transition of a screen by its animation type: 0 keeps the platform's transition, 1 shows the
 * screen and leaves it without any animation (as the splash screen does).
 */
public class ActivityAnimHelper {
    public static final int ANIM_DEFAULT = 0;
    public static final int ANIM_NONE = 1;

    public static void applyEnterAnim(Activity activity, int type) {
        apply(activity, type);
    }

    public static void applyExitAnim(Activity activity, int type) {
        apply(activity, type);
    }

    public static void applyActivityAnim(Activity activity, int type) {
        apply(activity, type);
    }

    private static void apply(Activity activity, int type) {
        if (activity == null || type != ANIM_NONE) {
            return;
        }
        // SSActivity ignores overridePendingTransition; its transitions go through the super call.
        if (activity instanceof SSActivity) {
            ((SSActivity) activity).superOverridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(0, 0);
        }
    }
}
