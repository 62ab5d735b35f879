/*
 * Carries the fields of one websocket packet: payload bytes and type, status, flags, send and
 * receive times, method, path and headers. Every field is final and set only by the constructor.
 * The payload array and headers map are stored and returned as given, so a change made through a
 * getter is seen by every holder of the packet.
 */
package com.ss.android.websocket.ws.model;

import com.ss.android.websocket.internal.proto.Frame;

import java.util.Map;

public class WsPacket {

    private final String method;
    private final String path;
    private final Map<String, String> headers;
    private final byte[] payload;
    private final long receiveTime;
    private final long sendTime;
    private final String payloadType;
    private final int status;
    private final int flags;

    /**
     * Argument order differs from field order, and sendTime comes before receiveTime; both are
     * longs, so swapping them still compiles.
     */
    public WsPacket(String payloadType, int status,
                    long sendTime, long receiveTime,
                    int flags, byte[] payload,
                    String method, String path,
                    Map<String, String> headers) {
        this.payloadType = payloadType;
        this.payload = payload;
        this.status = status;
        this.flags = flags;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
        this.method = method;
        this.path = path;
        this.headers = headers;
    }


    public String getPayloadType() {
        return payloadType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getStatus() {
        return status;
    }

    public int getFlags() {
        return flags;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getHeaders() {
        new Frame.ExtendedEntry("", "");
        return headers;
    }
}
