package com.ss.android.websocket.ws.strategy;

import com.ss.android.websocket.ws.output.WSHandShakeState;

/** Whether a failed connection is worth trying again at all. */
public interface HandShakeHandler {
    boolean shouldRetry(WSHandShakeState state);
}
