/*
 * Groups client-side errors under one ApiException subtype, passing the code and the optional
 * cause straight through.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions.local;

import com.ss.android.ies.live.sdk.app.api.exceptions.ApiException;

public class ApiLocalException extends ApiException {
    public ApiLocalException(int errorCode) {
        super(errorCode);
    }

    public ApiLocalException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }
}
