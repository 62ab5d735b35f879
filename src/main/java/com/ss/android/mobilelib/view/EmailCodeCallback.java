package com.ss.android.mobilelib.view;

/** The check of a code sent to the old number: passed (onCodeSent), or refused (onVerifyFailed). */
public interface EmailCodeCallback extends com.ss.android.mobilelib.callback.EmailCodeCallback {
    void onVerifyFailed(String target, String message);

    @Override
    default void onCodeError(String target, String message) {
        onVerifyFailed(target, message);
    }
}
