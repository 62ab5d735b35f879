/*
 * Callback reporting an action's outcome as a success flag, a numeric code and a message.
 */
package com.ss.android.sdk.app;

public interface ActionResultCallback {

    void onResult(boolean success, int code, String message);
}
