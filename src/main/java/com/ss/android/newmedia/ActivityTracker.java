package com.ss.android.newmedia;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Keeps the activity last brought to the front (called from each activity's resume). */
public class ActivityTracker {
    private static WeakReference<Activity> sTopActivity;
    private static long sTrackTime;

    private ActivityTracker() {
    }

    public static synchronized void track(Activity activity) {
        if (activity == null) {
            return;
        }
        sTopActivity = new WeakReference<Activity>(activity);
        sTrackTime = System.currentTimeMillis();
    }
}
