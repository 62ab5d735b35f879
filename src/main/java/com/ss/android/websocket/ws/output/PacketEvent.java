/*
 * Event carrying a received packet with its connection key and an int status set at construction.
 */
package com.ss.android.websocket.ws.output;

import com.ss.android.websocket.ws.model.WsPacket;

public class PacketEvent {

    private final String key;
    private final WsPacket packet;
    private final int status;

    public PacketEvent(String key, WsPacket packet, int status) {
        this.key = key;
        this.packet = packet;
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public WsPacket getPacket() {
        return packet;
    }

}
