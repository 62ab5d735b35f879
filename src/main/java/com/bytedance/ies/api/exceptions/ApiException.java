/*
 * Checked base exception carrying an integer error code: local failures use negative codes, and
 * server failures use the response's status_code.
 */
package com.bytedance.ies.api.exceptions;

public class ApiException extends Exception {

    private final int mErrorCode;

    public ApiException(int errorCode) {
        mErrorCode = errorCode;
    }

    public ApiException(int errorCode, Throwable ex) {
        super(ex);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
