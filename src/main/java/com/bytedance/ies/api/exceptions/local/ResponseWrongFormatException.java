/*
 * Raised when data does not have the JSON shape a parser expects; code -3.
 */
package com.bytedance.ies.api.exceptions.local;

public class ResponseWrongFormatException extends ApiLocalException {

    public ResponseWrongFormatException() {
        super(-3);
    }
}
