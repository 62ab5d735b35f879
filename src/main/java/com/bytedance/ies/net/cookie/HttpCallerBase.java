package com.bytedance.ies.net.cookie;

/** The base of an HTTP caller: it keeps the factory its clients come from. */
public abstract class HttpCallerBase {

    protected final ClientFactory clientFactory;

    protected HttpCallerBase(ClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }
}
