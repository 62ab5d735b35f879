package com.ss.android.pushmanager.app;

/** A push request that the server answered with an error status (its message and HTTP status). */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
