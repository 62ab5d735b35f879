package com.bytedance.ies.net.cookie;

import okhttp3.OkHttpClient;

/** The base of the OkHttp callers: holds the factory of their clients. */
public abstract class HttpCallerBase {
    protected final ClientFactory clientFactory;

    protected HttpCallerBase(ClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    /** The shared client. */
    protected OkHttpClient getClient() {
        return clientFactory.getClient();
    }
}
