/*
 * Immutable pair of an integer code and a message; only the message is exposed.
 */
package com.ss.android.websocket.ws.output;

public final class StatusFrame {

    private final int code;
    private final String message;

    public StatusFrame(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
