package com.ss.android.mobilelib.callback;

/** Told how sending a code by SMS to a number ends. */
public interface PhoneSmsCallback extends BaseCallback {
    void onSuccess();

    void onError();
}
