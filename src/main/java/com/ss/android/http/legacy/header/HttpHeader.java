package com.ss.android.http.legacy.header;

import com.ss.android.http.legacy.message.BasicHeader;

/** A request header of the HTTP layer. */
public class HttpHeader extends BasicHeader {
    public HttpHeader(String name, String value) {
        super(name, value);
    }
}
