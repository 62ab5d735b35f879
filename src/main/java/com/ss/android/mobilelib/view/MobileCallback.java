package com.ss.android.mobilelib.view;

/**
 * The number step of binding a mobile, as the mobile presenter tells it: the code went out
 * (onSubmit), did not (onSubmitError), or the number already belongs to an account (onMobileExists,
 * the presenter's 1001 answer).
 */
public interface MobileCallback extends com.ss.android.mobilelib.callback.MobileCallback {
    void onSubmit();

    void onSubmitError();

    void onMobileExists();

    void openVerify();

    void onBindFinished();

    @Override
    default void onSendSuccess() {
        onSubmit();
    }

    @Override
    default void onSendFailure() {
        onSubmitError();
    }

    @Override
    default void onRequireCaptcha() {
        onMobileExists();
    }
}
