package com.ss.android.websocket.ws.strategy;

import com.ss.android.websocket.ws.output.WSHandShakeState;

/** Tries again unless the server refused the request itself (a 4xx answer to the handshake). */
public class DefaultHandler implements HandShakeHandler {
    @Override
    public boolean shouldRetry(WSHandShakeState state) {
        return state == null || state.getCode() < 400 || state.getCode() >= 500;
    }
}
