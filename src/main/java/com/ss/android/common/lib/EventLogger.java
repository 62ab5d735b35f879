package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/** The app's event calls (MobClickCombiner) under the name that some callers use. */
public class EventLogger extends MobClickCombiner {

    /** An event of the newer log form: a name and its params, recorded with category "event_v3". */
    public static void onEvent(String event, JSONObject params) {
        AppLog.onEvent(null, "event_v3", event, null, 0, 0, params);
    }
}
