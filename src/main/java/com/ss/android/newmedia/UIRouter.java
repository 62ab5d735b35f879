package com.ss.android.newmedia;

import android.util.SparseArray;

/**
 * The table of screens by action id: a module registers the activity class that serves an action,
 * and callers in other modules look the class up by the id (e.g. 18, the media chooser), so that
 * neither names the other's class.
 */
public class UIRouter {
    private static final UIRouter INSTANCE = new UIRouter();

    private final SparseArray<Class<?>> mActions = new SparseArray<>();

    /** The framework's own screens: 1 the login screen, 26 the web page; a module may route them elsewhere. */
    private UIRouter() {
        mActions.put(1, com.ss.android.sdk.activity.LoginActivity.class);
        mActions.put(26, com.ss.android.sdk.activity.BrowserActivity.class);
    }

    public static UIRouter getInstance() {
        return INSTANCE;
    }

    /** Routes the action id to the activity class; a later registration replaces an earlier one. */
    public synchronized void registerAction(int action, Class<?> activityClass) {
        mActions.put(action, activityClass);
    }

    /** The class registered for the action id, or null. */
    public synchronized Class getAction(int action) {
        return mActions.get(action);
    }
}
