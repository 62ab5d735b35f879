/*
 * Holds one received frame's fields for the WsConfig parsers. The constructor only replaces a null
 * payload or null headers with empty ones, so those two getters never return null. The array and
 * map are kept as given, not copied.
 */
package com.ss.android.websocket.internal;

import java.util.Collections;
import java.util.Map;

/** A frame received on a connection: its method number, payload and headers. */
public class WsPacket {
    private final String url;
    private final long seqId;
    private final int method;
    private final String payloadType;
    private final byte[] payload;
    private final Map<String, String> headers;

    public WsPacket(String url, long seqId, int method, String payloadType, byte[] payload, Map<String, String> headers) {
        this.url = url;
        this.seqId = seqId;
        this.method = method;
        this.payloadType = payloadType;
        // A null payload becomes an empty array, so readers can take its length without a null
        // check.
        this.payload = payload == null ? new byte[0] : payload;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    /** The url of the connection it came on. */
    public String getUrl() {
        return url;
    }

    public long getSeqId() {
        return seqId;
    }

    public int getMethod() {
        return method;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
