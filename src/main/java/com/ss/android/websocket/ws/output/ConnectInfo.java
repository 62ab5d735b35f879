/*
 * Result of a connection attempt: a numeric code, a reason text and the URL involved.
 */
package com.ss.android.websocket.ws.output;

/**
 * Connect info.
 */
public final class ConnectInfo {

    
    private final int code;
    
    private final String url;
    
    private final String reason;

    /**
     * Arguments come as code, reason, url, a different order from the fields.
     */
    public ConnectInfo(int code, String reason, String url) {
        this.code = code;
        this.url = url;
        this.reason = reason;
    }

    public String getUrl() {
        return url;
    }

    public String getReason() {
        return reason;
    }
}
