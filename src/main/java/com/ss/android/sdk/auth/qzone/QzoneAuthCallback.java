package com.ss.android.sdk.auth.qzone;

/** Told how a QZone sign-in ends: the token and user, an error, or the user's cancel. */
public interface QzoneAuthCallback {
    void onAuthComplete(String accessToken, String uid, String expiresAt);

    void onAuthError(int state, String key, String value);

    void onAuthCancel();
}
