package com.ss.android.sdk.app;

/**
 * Told when the signed-in user's profile was updated on the server.
 */
public interface UserUpdateListener {

    void onUserUpdate(boolean success, int errorCode, String message);
}
