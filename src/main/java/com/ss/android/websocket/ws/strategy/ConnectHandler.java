package com.ss.android.websocket.ws.strategy;

import com.ss.android.websocket.ws.output.WSHandShakeState;

/** When to connect again after a connection failed or broke. */
public interface ConnectHandler {
    /** The delay before the next attempt in ms; below 0: no more attempts. */
    long getRetryInterval(WSHandShakeState state);

    /** The connection is up: the next failure starts the delays over. */
    void reset();
}
