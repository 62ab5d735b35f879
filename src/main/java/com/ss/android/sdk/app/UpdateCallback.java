/*
 * Callback with no arguments, invoked to signal that an update happened.
 */
package com.ss.android.sdk.app;

public interface UpdateCallback {

    void onUpdate();
}
