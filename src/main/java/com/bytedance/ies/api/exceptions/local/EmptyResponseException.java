/*
 * Thrown when the response body is empty; error code -1.
 */
package com.bytedance.ies.api.exceptions.local;

public class EmptyResponseException extends ApiLocalException {

    public EmptyResponseException() {
        super(-1);
    }
}
