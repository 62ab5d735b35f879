/*
 * Holds the context that CookieStore reads and writes its saved cookies through.
 */
package com.bytedance.frameworks.baselib.network.http.impl;

import android.content.Context;
import android.content.SharedPreferences;

/** The Android side the HTTP layer's cookie store keeps its cookies in. */
public class AndroidHttpContext {

    private static final String PREFS = "ss_http_cookie_store";

    private final Context context;

    public AndroidHttpContext(Context context) {
        // The application context avoids keeping an activity alive; a null context stays null,
        // which CookieStore checks before calling getCookiePrefs.
        this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    SharedPreferences getCookiePrefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
