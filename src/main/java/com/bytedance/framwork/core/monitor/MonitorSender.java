package com.bytedance.framwork.core.monitor;

import com.ss.android.sdk.EssayMonitor;

import org.json.JSONObject;

/**
 * The monitor library's sender: status, timer and common-log records go to the app's monitor
 * (EssayMonitor). Which optional records are switched on comes from the monitor config the
 * server hands the app (setConfig, e.g. {"ex_message_open":1}).
 */
public class MonitorSender {

    private static volatile JSONObject sConfig = new JSONObject();

    public static void setConfig(JSONObject config) {
        sConfig = config != null ? config : new JSONObject();
    }

    /** Whether the config switches the record kind key on (a value of 1 or true). */
    public static boolean isEnabled(String key) {
        JSONObject config = sConfig;
        return key != null && (config.optInt(key, 0) == 1 || config.optBoolean(key, false));
    }

    public static void monitorStatus(String group, int status, JSONObject extra) {
        EssayMonitor.monitorStatusRate(group, status, extra);
    }

    public static void monitorTimer(String group, JSONObject timer, JSONObject metric) {
        EssayMonitor.monitorDuration(group, timer, metric);
    }

    public static void monitorCommonLog(String type, JSONObject log) {
        EssayMonitor.monitorCommonLog(type, log);
    }

    /** A failed API call: its times (ms), url, server address, API version, status and details. */
    public static void logError(long startTime, long endTime, String url, String ip, String apiVersion, int status,
                                JSONObject extra) {
        EssayMonitor.monitorApiError(endTime - startTime, startTime, url, ip, apiVersion, status, extra);
    }

    /** An API call for the service-level record (every call, failed or not). */
    public static void logSuccess(long startTime, long endTime, String url, String ip, String apiVersion, int status,
                                  JSONObject extra) {
        EssayMonitor.monitorSLA(endTime - startTime, startTime, url, ip, apiVersion, status, extra);
    }
}
