package com.ss.android.websocket.ws.strategy;

import android.content.Context;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.websocket.ws.model.RequestCallback;
import com.ss.android.websocket.ws.output.WSHandShakeState;

/**
 * Reconnects with exponential back-off (ReconnectBackoff) as long as there is a network, with no
 * query params of its own.
 */
public class ConnectStrategy implements RequestCallback {
    private final ReconnectStrategy backoff;

    public ConnectStrategy() {
        this(NetworkUtils.getAppContext());
    }

    public ConnectStrategy(Context context) {
        this.backoff = new ReconnectBackoff(context);
    }

    @Override
    public long getRetryInterval(WSHandShakeState state) {
        return backoff.getNextDelay(state);
    }

    @Override
    public void reset() {
        backoff.reset();
    }

    @Override
    public String buildQueryString() {
        return "";
    }
}
