package com.ss.android.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A screen's main-thread handler for work done off it: messages sent to {@link #getHandler()} go
 * to the screen's {@link ImageEditListener#handleMessage} while the screen exists (held weakly).
 */
public class ActivityHelper {
    private final Handler handler;

    public ActivityHelper(Activity activity) {
        final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Activity a = ref.get();
                if (a instanceof ImageEditListener) {
                    ((ImageEditListener) a).handleMessage(msg);
                }
            }
        };
    }

    /** Sends this message to the screen's {@link ImageEditListener#handleMessage} on the main thread. */
    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public Handler getHandler() {
        return handler;
    }
}
