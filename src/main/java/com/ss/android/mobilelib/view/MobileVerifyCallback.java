package com.ss.android.mobilelib.view;

/**
 * The verify step of a mobile: a code sent lets the resend countdown start again (onRetryReady), a
 * failed send stops it (onRetryCancel); the verification's outcome as the presenter tells it.
 */
public interface MobileVerifyCallback extends com.ss.android.mobilelib.callback.MobileVerifyCallback {
    void onRetryReady();

    void onRetryCancel();

    @Override
    default void onSendSuccess() {
        onRetryReady();
    }

    @Override
    default void onSendFailure() {
        onRetryCancel();
    }
}
