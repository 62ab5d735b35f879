/*
 * Signals success without data, or failure with an error code and message.
 */
package com.alvabex.feature.fantasy.request.callback;

public interface ErrorCallback {

    void onSuccess();

    /**
     * 请求失败
     */
    void onError(int errorCode, String errorMsg);
}
