/*
 * Receives each request's result, with error code and message, plus pushed JSON data.
 */
package com.ss.android.chat.service.callback;

import org.json.JSONObject;

public interface ResponseCallback {
    public void onResult(int requestType, int errCode, String errMessage, JSONObject data);

    public void onPush(JSONObject data);
}
