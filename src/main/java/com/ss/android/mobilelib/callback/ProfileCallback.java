package com.ss.android.mobilelib.callback;

/** Told how a profile request goes. */
public interface ProfileCallback extends BaseCallback {
}
