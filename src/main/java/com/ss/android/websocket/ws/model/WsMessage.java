/*
 * Immutable pairing of one packet with the connection key it belongs to.
 */
package com.ss.android.websocket.ws.model;

public class WsMessage {

    private final WsPacket packet;
    private final String key;

    public WsMessage(String key, WsPacket packet) {
        this.key = key;
        this.packet = packet;
    }

    public WsPacket getPacket() {
        return packet;
    }

    public String getKey() {
        return key;
    }
}
