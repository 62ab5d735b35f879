/*
 * Pairs a connection state with a timestamp that is set once at construction. The state can be
 * replaced later through a setter that returns the same object, while the timestamp stays fixed.
 */
package com.ss.android.websocket.ws;

public class WebSocketStatus {
    public enum ConnectState {
        OPENING,    // 正在建立连接
        CONNECTED,  // 连接已经建立
        CLOSING,    // 正在关闭连接
        RETRY_WAITING,  // 重试等待
        CLOSED;     // 连接已经关闭
    }

    private ConnectState state;
    private long timestamp;

    public WebSocketStatus(ConnectState state, long timestamp) {
        this.state = state;
        this.timestamp = timestamp;
    }

    public WebSocketStatus setState(ConnectState state) {
        this.state = state;
        return this;
    }

    public ConnectState getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
