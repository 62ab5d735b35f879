package com.ss.android.mobilelib.callback;

/** Told how sending or checking a code ends. */
public interface EmailCodeCallback extends BaseCallback {
    void onCodeSent();

    void onCodeError(String target, String message);
}
