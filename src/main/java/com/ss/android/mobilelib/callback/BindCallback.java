/*
 * Adds two outcomes of a mobile binding to BaseCallback: the user's JSON, or a target with its
 * response message.
 */
package com.ss.android.mobilelib.callback;

import com.ss.android.mobilelib.MobileMessage;
import org.json.JSONObject;

/** Told how binding a mobile ends. */
public interface BindCallback extends BaseCallback {
    void onBindSuccess(JSONObject userInfo);

    void onBindResponse(String target, MobileMessage.ResponseMessage response);
}
