package com.ss.android.mobilelib.callback;

/** Told how verifying a mobile goes. */
public interface MobileVerifyCallback extends BaseCallback {
    void onSendSuccess();

    void onSendFailure();

    void onVerifySuccess();

    void onVerifyFailure();
}
