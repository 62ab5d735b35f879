package com.ss.android.launchlog;

import android.content.Context;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records how the app was launched (the link that opened it and when) and hands each launch to
 * the listener while the server settings ("launch_log_setting": {"enable": 1}) ask for it.
 */
public class LaunchLogger {
    private static LaunchLogger sInstance;

    private final Context mContext;
    private volatile boolean mEnabled;
    private volatile LaunchLogListener mListener;

    private LaunchLogger(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LaunchLogger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LaunchLogger(context);
        }
        return sInstance;
    }

    /** Applies the server's launch-log settings; no settings leaves the logger off. */
    public void updateSetting(JSONObject setting) {
        mEnabled = setting != null && setting.optInt("enable", 0) > 0;
    }

    public void setListener(LaunchLogListener listener) {
        mListener = listener;
    }

    /** A launch through a link (a notification, another app, a web page). */
    public void logLaunchUri(android.net.Uri uri) {
        LaunchLogListener listener = mListener;
        if (!mEnabled || listener == null || uri == null) {
            return;
        }
        Map<String, String> log = new LinkedHashMap<>();
        log.put("uri", uri.toString());
        log.put("time", String.valueOf(System.currentTimeMillis()));
        log.put("package", mContext.getPackageName());
        listener.onEvent(log);
    }
}
