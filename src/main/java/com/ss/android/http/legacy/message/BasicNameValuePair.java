package com.ss.android.http.legacy.message;

/** A request parameter (name and value) of the HTTP layer; see NetworkUtils. */
public class BasicNameValuePair extends com.ss.android.http.legacy.message.NameValuePair {
    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
