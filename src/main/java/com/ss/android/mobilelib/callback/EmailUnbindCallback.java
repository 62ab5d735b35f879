/*
 * Adds two outcomes of an email unbinding to BaseCallback: the user's JSON, or a target with the
 * server's response message.
 */
package com.ss.android.mobilelib.callback;

import com.ss.android.mobilelib.MobileMessage;
import org.json.JSONObject;

/** Told how unbinding an email ends. */
public interface EmailUnbindCallback extends BaseCallback {
    void onEmailUnbound(JSONObject userInfo);

    void onEmailUnbindError(String target, MobileMessage.ResponseMessage response);
}
