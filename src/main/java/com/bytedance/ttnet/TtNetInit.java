/*
 * Keeps the TTNet layer's shared state in static volatile fields: the depend, the context, the
 * request callback, the result reporter and the debug flag. init sets every field except the
 * depend, which setDepend sets on its own. The getters only read the fields, so each returns null
 * or false until its setter has run. TtNetClient reads the callback and reporter at the start of
 * each request, so a later init affects only requests started after it.
 */
package com.bytedance.ttnet;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.HttpServices;
import com.bytedance.ttnet.config.AppConfig;
import com.bytedance.ttnet.model.RequestInfo;

/**
 * Sets the TTNet layer up: the app's depend, the hooks every request goes through (url rewriting,
 * outcome) and the reporter of its timings, and the cookie source.
 */
public class TtNetInit {
    private static volatile TtNetDepend sDepend;
    private static volatile Context sContext;
    private static volatile HttpServices.RequestCallback<RequestInfo> sRequestCallback;
    private static volatile HttpServices.ResultReporter<RequestInfo> sResultReporter;
    private static volatile boolean sDebug;

    public static void setDepend(TtNetDepend depend) {
        sDepend = depend;
    }

    public static TtNetDepend getDepend() {
        return sDepend;
    }

    public static void init(Context context, HttpServices.RequestCallback<RequestInfo> requestCallback,
                            HttpServices.ResultReporter<RequestInfo> resultReporter,
                            HttpServices.CookieSource cookieSource, boolean debug) {
        // Holds the application context when there is one, so a passed Activity is not kept in a
        // static field; otherwise keeps the context given.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sRequestCallback = requestCallback;
        sResultReporter = resultReporter;
        // A null cookie source leaves HttpServices' current one in place.
        if (cookieSource != null) {
            HttpServices.setCookieSource(cookieSource);
        }
        sDebug = debug;
    }

    /** The switches of the last app config; null before init. */
    public static TtNetSettings getSettings() {
        Context context = sContext;
        // Builds a new TtNetSettings from AppConfig's current config on every call; nothing is
        // cached.
        return context != null ? new TtNetSettings(AppConfig.getInstance(context).getConfig()) : null;
    }

    public static Context getContext() {
        return sContext;
    }

    public static HttpServices.RequestCallback<RequestInfo> getRequestCallback() {
        return sRequestCallback;
    }

    public static HttpServices.ResultReporter<RequestInfo> getResultReporter() {
        return sResultReporter;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
