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

    /** Whether the API's answer says it succeeded ("message" is "success"). */
    public static boolean isSuccess(JSONObject json) {
        return json != null && STATUS_SUCCESS.equals(json.optString("message"));
    }
}
