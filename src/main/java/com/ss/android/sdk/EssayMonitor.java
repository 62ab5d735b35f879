package com.ss.android.sdk;

import android.content.Context;

import com.bytedance.common.utility.Logger;

import org.json.JSONObject;

/**
 * The app's performance and health monitor: launch times, API errors and SLA, status rates,
 * durations and timers. Each record is written to the log under the tag "EssayMonitor"; after
 * init the records also carry whether the app was in the background.
 */
public class EssayMonitor {
    private static final String TAG = "EssayMonitor";

    private static volatile long sLaunchTime;
    private static volatile boolean sInBackground;
    private static volatile boolean sInited;

    public static void init(Context context) {
        sInited = context != null;
    }

    /** The time (ms) the app process started its launch, as the Application records it. */
    public static void setLaunchTime(long time) {
        sLaunchTime = time;
    }

    public static long getLaucnTotalTime() {
        return sLaunchTime;
    }

    public static long getLaunchSplashTime() {
        return sLaunchTime;
    }

    public static long getLaunchAdsAppTime() {
        return sLaunchTime;
    }

    public static long getShowAdtime() {
        return sLaunchTime;
    }

    /** Records the time from startTime (ms) until now under the launch step key. */
    public static void onLaunchMonitor(String key, long startTime) {
        if (startTime <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        record("launch", key, "duration=" + duration);
    }

    public static void onAppBackgoundSwitch(boolean inBackground) {
        sInBackground = inBackground;
    }

    public static void monitorStatusRate(String service, int status, JSONObject extra) {
        record("status_rate", service, "status=" + status + (extra != null ? " extra=" + extra : ""));
    }

    public static void monitorDirectOnTimer(String type, String key, float value) {
        record("timer", type, key + "=" + value);
    }

    public static void monitorDuration(String service, JSONObject duration, JSONObject extra) {
        record("duration", service, String.valueOf(duration) + (extra != null ? " extra=" + extra : ""));
    }

    public static void monitorCommonLog(String type, JSONObject log) {
        record("common_log", type, String.valueOf(log));
    }

    public static void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode,
                                       int status, JSONObject extra) {
        record("api_error", url, "duration=" + duration + " send=" + sendTime + " status=" + status
                + " trace=" + traceCode + (extra != null ? " extra=" + extra : ""));
    }

    public static void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode,
                                  int status, JSONObject extra) {
        record("sla", url, "duration=" + duration + " send=" + sendTime + " status=" + status
                + " trace=" + traceCode + (extra != null ? " extra=" + extra : ""));
    }

    private static void record(String kind, String key, String value) {
        Logger.d(TAG, kind + " " + key + " " + value + (sInited ? " background=" + sInBackground : ""));
    }
}
