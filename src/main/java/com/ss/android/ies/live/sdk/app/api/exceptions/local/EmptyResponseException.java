/*
 * ApiLocalException with the fixed code -1 and no cause.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions.local;

public class EmptyResponseException extends ApiLocalException {
    public EmptyResponseException() {
        super(-1);
    }
}
