package com.ss.android.mobilelib.callback;

/** Told how a mobile-account request goes. */
public interface BaseCallback {
    void onRequestStart();

    void onRequestEnd();

    /** A success, or a failure that asks for a captcha (first: the captcha image or the mobile). */
    void onRequestSuccess(String first, String message, int code);

    /** needsBinding: the failure concerns a binding. */
    void onRequestError(String message, int errorCode, boolean needsBinding);
}
