/*
 * Event carrying a connection key and its new state; WebSocketManager.onEvent stores the state, or
 * removes the key when state is null.
 */
package com.ss.android.websocket.ws.output;

import com.ss.android.websocket.ws.WebSocketStatus;

public class ConnectStateEvent {

    public final String key;
    public final WebSocketStatus.ConnectState state;

    public ConnectStateEvent(String key, WebSocketStatus.ConnectState state) {
        this.key = key;
        this.state = state;
    }

    public String getKey() {
        return key;
    }
}
