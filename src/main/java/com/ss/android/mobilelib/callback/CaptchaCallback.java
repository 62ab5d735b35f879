package com.ss.android.mobilelib.callback;

/** Told how a captcha answer goes. */
public interface CaptchaCallback extends BaseCallback {
}
