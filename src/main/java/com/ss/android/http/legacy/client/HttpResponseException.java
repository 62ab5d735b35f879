package com.ss.android.http.legacy.client;

import java.io.IOException;

/** A response whose status is not a success (NetworkUtils throws it). */
public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
