package com.ss.android.mobilelib.view;

import com.ss.android.mobilelib.MobileMessage;
import com.ss.android.mobilelib.callback.BindCallback;
import com.ss.android.sdk.app.AccountData;

import org.json.JSONObject;

/** The password login: the bind (login) answer as the signed-in user, or the failure with its text. */
public interface MobileBindView extends BindCallback {
    void onLoginSuccess(AccountData.UserInfo profile);

    void onLoginFailed(String message, MobileMessage.ResponseMessage response);

    @Override
    default void onBindSuccess(JSONObject userInfo) {
        onLoginSuccess(AccountData.UserInfo.fromJson(userInfo));
    }

    @Override
    default void onBindResponse(String target, MobileMessage.ResponseMessage response) {
        onLoginFailed(target, response);
    }
}
