package com.ss.android.mobilelib.view;

import com.ss.android.mobilelib.callback.SubmitCallback;
import com.ss.android.sdk.app.AccountData;

/** The code step of a sign-up by mobile: the new account, signed in, or the refusal. */
public interface RegisterView extends SubmitCallback {
    void onLoginSuccess(AccountData.UserInfo userInfo);

    void onLoginError();
}
