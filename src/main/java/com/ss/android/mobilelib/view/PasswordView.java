package com.ss.android.mobilelib.view;

import com.ss.android.mobilelib.callback.PasswordCallback;

/** The login code asked for by SMS: sent, or not. */
public interface PasswordView extends PasswordCallback {
    void onCodeSent();

    void onCodeSendFailed();
}
