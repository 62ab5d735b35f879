package com.ss.android.websocket.ws.output;

/** How a connection attempt ended: the HTTP status of the handshake (0: no answer) and why. */
public final class WSHandShakeState {
    private final int code;
    private final String reason;

    public WSHandShakeState(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return code + " " + reason;
    }
}
