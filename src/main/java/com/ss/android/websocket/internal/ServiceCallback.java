package com.ss.android.websocket.internal;

/** A frame received on a connection, as the parsers read it. */
public interface ServiceCallback {
    long getSeqId();

    /** The frame's method (which kind of message it carries). */
    String getMethod();

    /** The frame's payload as UTF-8 text. */
    String getPayload();
}
