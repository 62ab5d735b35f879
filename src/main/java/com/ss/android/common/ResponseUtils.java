package com.ss.android.common;

import org.json.JSONObject;

/** Reads the API's answers (see JsonApiThread). */
public final class ResponseUtils {
    private ResponseUtils() {
    }

    public static boolean isSuccess(JSONObject json) {
        return JsonApiThread.isSuccess(json);
    }
}
