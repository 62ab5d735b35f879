package com.ss.android.mobilelib.callback;

/** Told how asking for the code of a forgotten password ends: sent (onSuccess), or not (onError). */
public interface FindPasswordCallback extends BaseCallback {
    void onSuccess();

    void onError();
}
