package com.ss.android.mobilelib.view;

/** A step where the user types the code sent by SMS: the resend countdown starts and stops with the sends. */
public interface CodeVerifyView {
    void startCountdown();

    void stopCountdown();
}
