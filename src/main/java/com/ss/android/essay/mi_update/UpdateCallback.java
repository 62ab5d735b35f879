package com.ss.android.essay.mi_update;

import android.content.Context;

import org.json.JSONObject;

/**
 * What the update module asks of the host app (UpdateService.startUpdate): the app's name, version
 * and device, and where its reports and events go.
 */
public interface UpdateCallback {
    String getAppName();

    String getAppVersion();

    String getDeviceId();

    /** A status report (monitor) of the update: its type, a value and details. */
    void reportStatus(String type, int value, JSONObject extra);

    /** How long (ms) to wait before the update check named indicator, for the given user. */
    long computeDelay(String indicator, String user, Context context, JSONObject extra);

    void logEvent(Context context, String tag, String label, long value, long extValue, JSONObject extra);
}
