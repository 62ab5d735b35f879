package com.ss.android.common.activity;

import android.app.Activity;
import android.content.Context;

import com.ss.android.common.util.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * The app's screens as the libraries see them: the screen in front, and whether the app was started
 * from a screen (rather than a service or receiver).
 */
public class ActivityHelper {
    private static volatile ActivityHelper instance;
    private static volatile WeakReference<Activity> resumed;

    private volatile boolean fromActivity;

    protected ActivityHelper() {
    }

    public static ActivityHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityHelper.class) {
                if (instance == null) {
                    instance = new ActivityHelper();
                }
            }
        }
        return instance;
    }

    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    public boolean isFromActivity() {
        return fromActivity;
    }

    /** The screen came to the front. */
    public static void onResume(Activity activity) {
        resumed = activity == null ? null : new WeakReference<>(activity);
    }

    /** The screen in front, or null. */
    public static Activity getTopActivity() {
        WeakReference<Activity> ref = resumed;
        return ref == null ? null : ref.get();
    }

    /** The url a web page of the app loads: its host pointed at the local server like every request. */
    public String processUrl(String url) {
        return NetworkUtils.filterUrl(url);
    }
}
