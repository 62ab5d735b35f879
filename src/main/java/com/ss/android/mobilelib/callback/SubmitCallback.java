package com.ss.android.mobilelib.callback;

/** Told how a code-and-submit request goes. */
public interface SubmitCallback extends BaseCallback {
}
