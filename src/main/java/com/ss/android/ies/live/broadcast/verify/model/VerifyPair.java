/*
 * Pairs a URL string with an integer status code; both fields are public and mutable.
 */
package com.ss.android.ies.live.broadcast.verify.model;

public class VerifyPair {
    public String url;
    public int statusCode;

    public VerifyPair(String url, int statusCode) {
        this.url = url;
        this.statusCode = statusCode;
    }
}
