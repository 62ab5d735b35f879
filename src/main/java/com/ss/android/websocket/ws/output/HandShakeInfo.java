/*
 * Immutable pairing of a URL with the handshake state reached for it.
 */
package com.ss.android.websocket.ws.output;

public final class HandShakeInfo {
    
    private final String url;
    
    private final WSHandShakeState state;
    
    public HandShakeInfo(String url, WSHandShakeState state) {
        this.url = url;
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public WSHandShakeState getState() {
        return state;
    }
}
