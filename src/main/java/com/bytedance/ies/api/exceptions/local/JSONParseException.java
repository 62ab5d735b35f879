/*
 * Wraps a JSON binding failure as error code -5, keeping its cause.
 */
package com.bytedance.ies.api.exceptions.local;

public class JSONParseException extends ApiLocalException {

    public JSONParseException(Throwable ex) {
        super(-5, ex);
    }
}
