package com.ss.android.common.util;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/** Logs the ad tracking urls that are called (when performance logging is on). */
public class TrackUrlMonitor {
    private static final TrackUrlMonitor INSTANCE = new TrackUrlMonitor();

    public static TrackUrlMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AppLog.performanceLogEnabled;
    }

    public void report(JSONObject trackInfo) {
        AppLog.recordMiscLog(null, "track_url", trackInfo);
    }
}
