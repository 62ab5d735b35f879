package com.ss.android.sdk.app;

import android.app.Activity;

/** Whether a screen can still show something. */
public final class ActivityStateHelper {
    private ActivityStateHelper() {
    }

    /** True when the screen is gone or going (null, finishing or destroyed): show nothing on it. */
    public static boolean isBlocked(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
