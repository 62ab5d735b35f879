package com.ss.android.http.legacy.a;

/** A request parameter (name and value) of the HTTP layer, as posted in a form. */
public class BasicNameValuePair extends com.ss.android.http.legacy.message.NameValuePair {
    public BasicNameValuePair(String name, String value) {
        super(name, value);
    }
}
