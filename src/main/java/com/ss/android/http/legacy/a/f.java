package com.ss.android.http.legacy.a;

/** A request parameter (name and value) of the HTTP layer; a() is its name, b() its value. */
public class f extends com.ss.android.http.legacy.message.NameValuePair {
    public f(String name, String value) {
        super(name, value);
    }

    public String a() {
        return getName();
    }

    public String b() {
        return getValue();
    }
}
