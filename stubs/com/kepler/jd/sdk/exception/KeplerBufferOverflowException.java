/*
 * Stand-in for the JD Kepler SDK's exception of the same name (the SDK is not served on Maven
 * Central): thrown when a page request cannot be queued.
 */
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}
