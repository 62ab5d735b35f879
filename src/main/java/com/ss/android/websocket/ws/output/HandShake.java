/*
 * Immutable pair of a request id and a handshake state; only the state is exposed through a
 * getter.
 */
package com.ss.android.websocket.ws.output;

public final class HandShake {

    private final String requestId;
    private final WSHandShakeState handshakeState;

    public HandShake(String requestId, WSHandShakeState handshakeState) {
        this.requestId = requestId;
        this.handshakeState = handshakeState;
    }

    public WSHandShakeState getHandshakeState() {
        return handshakeState;
    }

}
