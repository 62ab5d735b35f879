package com.ss.android.websocket.ws.input;

/** Asks (through EventBus) to close the connection to the url. */
public final class CloseWsRequest {
    private final String url;

    public CloseWsRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
