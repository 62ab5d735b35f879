package com.ss.android.http.legacy.params;

/** A request parameter (name and value) of the HTTP layer; see NetworkUtils. */
public class RequestParam extends com.ss.android.http.legacy.message.NameValuePair {
    public RequestParam(String name, String value) {
        super(name, value);
    }
}
