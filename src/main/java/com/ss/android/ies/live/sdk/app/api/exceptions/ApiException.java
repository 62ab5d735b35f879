/*
 * Carries an integer error code with an exception, optionally wrapping a cause; subclasses fix the
 * code for specific failures.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions;

public class ApiException extends Exception {
    private final int mErrorCode;

    public ApiException(int errorCode) {
        mErrorCode = errorCode;
    }

    public ApiException(int errorCode, Throwable throwable) {
        super(throwable);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
