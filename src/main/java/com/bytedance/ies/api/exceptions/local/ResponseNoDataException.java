/*
 * Raised when a response envelope has no data key; code -2.
 */
package com.bytedance.ies.api.exceptions.local;

public class ResponseNoDataException extends ApiLocalException {

    public ResponseNoDataException() {
        super(-2);
    }
}
