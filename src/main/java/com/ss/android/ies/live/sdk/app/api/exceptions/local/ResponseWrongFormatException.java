/*
 * ApiLocalException with the fixed code -3 and no cause.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions.local;

public class ResponseWrongFormatException extends ApiLocalException {
    public ResponseWrongFormatException() {
        super(-3);
    }
}
