package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.Header;

import java.util.List;

/** A response of the TTNet client (retrofit Response under its short name): b() = status, c() = headers, e() = body. */
public final class x {
    private final String url;
    private final int status;
    private final List<Header> headers;
    private final Object body;

    public x(String url, int status, List<Header> headers, Object body) {
        this.url = url;
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public String a() {
        return url;
    }

    public int b() {
        return status;
    }

    public List<Header> c() {
        return headers;
    }

    public Object e() {
        return body;
    }
}
