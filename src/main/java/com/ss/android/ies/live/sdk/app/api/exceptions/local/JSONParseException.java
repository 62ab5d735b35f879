/*
 * ApiLocalException fixed to code -5 that wraps the given cause.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions.local;

public class JSONParseException extends ApiLocalException {
    public JSONParseException(Throwable throwable) {
        super(-5, throwable);
    }
}
