package com.ss.android.common;

import org.json.JSONObject;

/**
 * A background thread that calls one JSON API. The API answers {"message": "success", "data": ...}
 * when it succeeds.
 */
public class JsonApiThread extends Thread {
    public static final String STATUS_SUCCESS = "success";

    public JsonApiThread() {
        super();
    }

    public JsonApiThread(String name) {
        super(name);
    }

    /** A named worker run at the thread priority of the given API priority. */
    public JsonApiThread(String name, com.bytedance.ies.util.thread.ApiThread.Priority priority) {
        super(name);
        if (priority == com.bytedance.ies.util.thread.ApiThread.Priority.LOW) {
            setPriority(Thread.MIN_PRIORITY);
        } else if (priority == com.bytedance.ies.util.thread.ApiThread.Priority.HIGH) {
            setPriority(Thread.NORM_PRIORITY + 2);
        } else if (priority == com.bytedance.ies.util.thread.ApiThread.Priority.IMMEDIATE) {
            setPriority(Thread.MAX_PRIORITY);
        }
    }

    /** Whether the API's answer says it succeeded ("message" is "success"). */
    public static boolean isSuccess(JSONObject json) {
        return json != null && STATUS_SUCCESS.equals(json.optString("message"));
    }
}
