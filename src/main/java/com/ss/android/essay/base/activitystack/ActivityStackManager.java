package com.ss.android.essay.base.activitystack;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screens of the app that registered themselves (the main screen does in onCreate), in the
 * order they came; held weakly, and finished or collected ones drop out on the next add.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<WeakReference<Activity>> stack = new ArrayList<WeakReference<Activity>>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        Iterator<WeakReference<Activity>> it = stack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity || a.isFinishing()) {
                it.remove();
            }
        }
        if (activity != null) {
            stack.add(new WeakReference<Activity>(activity));
        }
    }
}
