/*
 * Signals plain success, or failure with an integer code and a message.
 */
package com.alvabex.feature.fantasy.request.callback;

public interface SimpleCallback {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
