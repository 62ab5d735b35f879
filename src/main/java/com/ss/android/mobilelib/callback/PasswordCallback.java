package com.ss.android.mobilelib.callback;

/** Told how a password request goes: the code asked for by SMS sent, or not. */
public interface PasswordCallback extends BaseCallback {
    void onCodeSent();

    void onCodeSendFailed();
}
