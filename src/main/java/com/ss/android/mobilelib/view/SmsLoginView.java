package com.ss.android.mobilelib.view;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.EmailUnbindCallback;
import com.ss.android.mobilelib.callback.SubmitCallback;
import com.ss.android.sdk.app.AccountData;

import org.json.JSONObject;

/** The SMS login: the code's answer as the signed-in user, or the failure. */
public interface SmsLoginView extends SubmitCallback, EmailUnbindCallback {
    void onLoginSuccess(AccountData.UserInfo userInfo);

    void onVerifyFailed(String message, MobileMessage.ResponseMessage response);

    @Override
    default void onEmailUnbound(JSONObject userInfo) {
        onLoginSuccess(AccountData.UserInfo.fromJson(userInfo));
    }

    @Override
    default void onEmailUnbindError(String target, MobileMessage.ResponseMessage response) {
        onVerifyFailed(target, response);
    }
}
