package com.ss.android.common.app;

/** Keeps the app's lifecycle listener for the library's receivers; null until the app sets one. */
public final class AppLifecycleHolder {
    private static volatile AppLifecycleListener sListener;

    private AppLifecycleHolder() {
    }

    public static void setListener(AppLifecycleListener listener) {
        sListener = listener;
    }

    public static AppLifecycleListener getListener() {
        return sListener;
    }
}
