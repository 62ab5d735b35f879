/*
 * ApiLocalException with the fixed code -2 and no cause.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions.local;

public class ResponseNoDataException extends ApiLocalException {
    public ResponseNoDataException() {
        super(-2);
    }
}
