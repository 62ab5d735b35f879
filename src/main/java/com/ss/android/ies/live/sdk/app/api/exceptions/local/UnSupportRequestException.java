/*
 * ApiLocalException with the fixed code -6 and no cause.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions.local;

public class UnSupportRequestException extends ApiLocalException {
    public UnSupportRequestException() {
        super(-6);
    }
}
