package com.ss.android.mobilelib.callback;

import org.json.JSONObject;

/** Told how binding an email ends. */
public interface EmailBindCallback extends BaseCallback {
    void onEmailBound(JSONObject userInfo);

    void onEmailBindError(String target, String message);
}
