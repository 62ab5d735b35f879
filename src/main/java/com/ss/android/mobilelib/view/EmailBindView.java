package com.ss.android.mobilelib.view;

import com.ss.android.mobilelib.callback.EmailBindCallback;
import com.ss.android.sdk.app.UserApi;

import org.json.JSONObject;

/**
 * The code step of a new number: the account with the new number (onUserInfoReceived), or the
 * refusal with its text (onVerifyFailed).
 */
public interface EmailBindView extends EmailBindCallback {
    void onUserInfoReceived(UserApi.UserInfo userInfo);

    void onVerifyFailed(String errorMessage, String target);

    @Override
    default void onEmailBound(JSONObject userInfo) {
        onUserInfoReceived(userInfo == null ? null : UserApi.UserInfo.fromJson(userInfo));
    }

    @Override
    default void onEmailBindError(String target, String message) {
        onVerifyFailed(message, target);
    }
}
