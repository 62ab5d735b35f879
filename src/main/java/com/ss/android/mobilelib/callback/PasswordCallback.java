package com.ss.android.mobilelib.callback;

/** Told how a password request goes. */
public interface PasswordCallback extends BaseCallback {
}
