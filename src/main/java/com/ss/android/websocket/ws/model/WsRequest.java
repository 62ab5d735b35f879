/*
 * Describes one websocket connection request: target URL, config, callback handler and whether
 * retries are enabled.
 */
package com.ss.android.websocket.ws.model;

import com.ss.android.websocket.ws.config.WsConfig;

public final class WsRequest {

    private final String url;
    private final WsConfig config;
    private final RequestCallback handler;
    private final boolean retryEnabled;

    public WsRequest(String url, WsConfig config,
                     RequestCallback handler) {
        // The three-argument form sets retryEnabled to false, so retries happen only when a caller
        // passes true.
        this(url, config, handler, false);
    }

    public WsRequest(String url,
                     WsConfig config, RequestCallback handler,
                     boolean retryEnabled) {
        this.url = url;
        this.config = config;
        this.handler = handler;
        this.retryEnabled = retryEnabled;
    }

    public String getUrl() {
        return url;
    }

    public WsConfig getConfig() {
        return config;
    }

    public RequestCallback getHandler() {
        return handler;
    }

    public boolean getRetryEnabled() {
        return retryEnabled;
    }
}
