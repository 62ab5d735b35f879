/*
 * Reports success without a payload, or failure with an error code and message.
 */
package com.alvabex.feature.fantasy.request.callback;

public interface EmptyCallback {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
