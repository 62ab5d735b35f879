/*
 * Callback that receives a single string result from an operation.
 */
package com.ss.android.sdk.app;

public interface StringResultCallback {

    void onStringResult(String result);
}
