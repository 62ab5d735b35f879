package com.bytedance.ies.uikit.base;

import android.app.Activity;

/** One process-wide observer of activity creation (null while none is set). */
public class ActivityMonitor {

    public interface Callback {
        void onActivityCreate(Activity activity);
    }

    private static volatile Callback sCallback;

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    public static Callback getCallback() {
        return sCallback;
    }
}
