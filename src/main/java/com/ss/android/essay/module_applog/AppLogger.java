package com.ss.android.essay.module_applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * The event log that the host hands to its modules (comment, detail, live, network): each module
 * logs its events through this and never talks to the app log itself. The host's implementation
 * is com.ss.android.essay.base.app.EventTracker.
 */
public interface AppLogger {

    /** Logs tag/label as a plain counting event. */
    void onEvent(Context context, String tag, String label);

    /** Same as onEvent(context, tag, label); the detail module's name for it. */
    void onEventSimple(Context context, String tag, String label);

    /** Logs an event that carries a value (mostly a group or item id) and an extra value. */
    void onEvent(Context context, String tag, String label, long value, long extValue);

    /** Same as onEvent(context, tag, label, value, extValue). */
    void onEventWithValue(Context context, String tag, String label, long value, long extValue);

    /** Logs a valued event with extra JSON fields. */
    void onEventWithExtra(Context context, String tag, String label, long value, long extValue, JSONObject extra);

    /** Logs an event under an explicit category ("umeng" for the classic events). */
    void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extra);

    /** Replaces (reset) or extends the common parameters sent with every request. */
    void updateCommonParams(Map<String, String> params, boolean reset);

    /** Puts the common request parameters (device, app, version ...) into params. */
    void putCommonParams(Map<String, String> params, boolean isApi);

    /** Returns url with the common request parameters appended. */
    String addCommonParams(String url, boolean isApi);
}
