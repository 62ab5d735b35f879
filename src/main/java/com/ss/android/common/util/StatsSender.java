package com.ss.android.common.util;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

import java.util.Map;

/** Sends the app's usage stats (the common params and counters given) with the event log. */
public final class StatsSender {
    private StatsSender() {
    }

    public static void send(Context context, Map<String, String> params) {
        if (context == null || params == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (Exception ignored) {
        }
        AppLog.recordMiscLog(context, "app_stats", json);
        AppLog.flush();
    }
}
