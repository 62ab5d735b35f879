package com.ss.android.mobilelib.callback;

/** Told how unbinding a mobile ends. */
public interface MobileUnbindCallback extends BaseCallback {
    void onUnbound(String mobile);

    void onUnbindFailed();
}
