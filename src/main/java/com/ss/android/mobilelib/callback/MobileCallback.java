package com.ss.android.mobilelib.callback;

/** Told how sending a code to a mobile goes. */
public interface MobileCallback extends BaseCallback {
    void onRequireCaptcha();

    void onSendSuccess();

    void onSendFailure();
}
