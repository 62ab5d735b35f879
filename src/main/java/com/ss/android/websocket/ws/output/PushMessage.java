/*
 * Carries a key, a text payload and an arbitrary data object, all fixed at construction, plus a
 * reason that starts null and may be set later; the key has no getter.
 */
package com.ss.android.websocket.ws.output;

public final class PushMessage {
    private final String key;
    private final String payload;
    private final Object data;
    private String reason;

    public PushMessage(String key, String payload, Object data) {
        this.key = key;
        this.payload = payload;
        this.data = data;
    }

    public String getPayload() {
        return payload;
    }

    public Object getData() {
        return data;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
