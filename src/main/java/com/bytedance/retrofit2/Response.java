/*
 * Holds one finished TTNet response as fields fixed in the constructor: the final url, the status,
 * the headers and the body, read back through plain accessors.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.Header;

import java.util.List;

/** A response of the TTNet client: its url, status code, headers and body. */
public final class Response {
    private final String url;
    private final int status;
    private final List<Header> headers;
    private final Object body;

    public Response(String url, int status, List<Header> headers, Object body) {
        this.url = url;
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public String url() {
        return url;
    }

    public int code() {
        return status;
    }

    public List<Header> headers() {
        return headers;
    }

    /**
     * Untyped; TtNetClient puts a TypedInput here, or null when no stream came back.
     */
    public Object body() {
        return body;
    }
}
