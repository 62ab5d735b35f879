package com.ss.android.mobilelib.callback;

/** Told how sending a code by SMS to a number ends. */
public interface PhoneSmsCallback extends PasswordCallback {
    void onSuccess();

    void onError();

    @Override
    default void onCodeSent() {
        onSuccess();
    }

    /** The failure was already told through onRequestError (which ends in onError). */
    @Override
    default void onCodeSendFailed() {
    }
}
