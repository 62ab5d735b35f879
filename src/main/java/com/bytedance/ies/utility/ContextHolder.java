package com.bytedance.ies.utility;

import android.content.Context;

/** Holds the application context for code that has no context of its own. */
public class ContextHolder {

    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
