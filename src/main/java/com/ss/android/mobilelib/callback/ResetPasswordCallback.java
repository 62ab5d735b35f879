package com.ss.android.mobilelib.callback;

import com.ss.android.sdk.app.UserApi;

/**
 * Told how resetting a forgotten password goes: the new password is set and the account (now
 * signed in) is given (onUserInfoReceived); a failure is told through onRequestError, then onError.
 */
public interface ResetPasswordCallback extends SubmitCallback {
    void onUserInfoReceived(UserApi.UserInfo userInfo);

    void onSuccess();

    void onError();
}
