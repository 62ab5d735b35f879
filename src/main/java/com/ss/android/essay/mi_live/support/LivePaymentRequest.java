package com.ss.android.essay.mi_live.support;

/**
 * The screen that unbinds the payment account: it shows the progress and hears how the unbind
 * ended.
 */
public interface LivePaymentRequest {
    void showLoading();

    void hideLoading();

    void onUnbindSuccess();

    void onUnbindFailed(Exception error);
}
