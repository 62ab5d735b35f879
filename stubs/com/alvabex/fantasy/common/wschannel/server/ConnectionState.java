/* Stand-in for the Java side of the channel's native push library (libXiguaPushManager, which
 * can't be had here): the connection states it reports, with the codes the app reads. */
package com.alvabex.fantasy.common.wschannel.server;

public enum ConnectionState {
    CONNECTION_UNKNOWN(0),
    CONNECTING(1),
    CONNECT_FAILED(2),
    CONNECT_CLOSED(3),
    CONNECTED(4);

    private final int value;

    ConnectionState(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
