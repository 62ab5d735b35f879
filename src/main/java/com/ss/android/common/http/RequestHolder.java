package com.ss.android.common.http;

import java.net.HttpURLConnection;

/** Holds the connection of a request in flight; abort() ends it from another thread. */
public class RequestHolder implements HttpRequest {
    private volatile HttpURLConnection connection;
    private volatile boolean aborted;

    public void attach(HttpURLConnection connection) {
        this.connection = connection;
        if (aborted) {
            connection.disconnect();
        }
    }

    @Override
    public void abort() {
        aborted = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public boolean isAborted() {
        return aborted;
    }
}
