package com.ss.android.common.applog;

import android.content.Context;

/** The application context, for code that has none at hand (set once at start). */
public final class GlobalContext {
    private static volatile Context context;

    private GlobalContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
}
