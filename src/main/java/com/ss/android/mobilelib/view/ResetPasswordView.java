package com.ss.android.mobilelib.view;

import com.ss.android.mobilelib.callback.ResetPasswordCallback;
import com.ss.android.sdk.app.UserApi;

/**
 * A step that only asks for the reset code (the password login's "forgot password"): the code
 * sent, or not. The reset itself is done on the code step it opens.
 */
public interface ResetPasswordView extends ResetPasswordCallback {
    void onCodeSent();

    void onCodeSendFailed();

    @Override
    default void onUserInfoReceived(UserApi.UserInfo userInfo) {
        onSuccess();
    }
}
