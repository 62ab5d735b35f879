package com.ss.android.http.legacy.form;

/** A request parameter (name and value) of the HTTP layer; see NetworkUtils. */
public class KeyValuePair extends com.ss.android.http.legacy.message.NameValuePair {
    public KeyValuePair(String name, String value) {
        super(name, value);
    }
}
