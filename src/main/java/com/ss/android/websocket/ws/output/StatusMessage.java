/*
 * Immutable pair of a message text and a detail text.
 */
package com.ss.android.websocket.ws.output;

public final class StatusMessage {

    private final String message;

    private final String detail;

    public StatusMessage(String message, String detail) {
        this.message = message;
        this.detail = detail;
    }

    public String getMessage() {
        return message;
    }
}
