package com.ss.android.websocket.internal;

import java.util.Map;

/** A frame received on a connection, as a message handler (ws.handler.WsConfig) reads it. */
public class WsMessage extends WsPacket {
    public WsMessage(String url, long seqId, int method, String payloadType, byte[] payload, Map<String, String> headers) {
        super(url, seqId, method, payloadType, payload, headers);
    }
}
