/*
 * Sends a WsChannelMsg using a Context and reports whether the channel is connected.
 */
package com.ss.android.chat.ws;

import android.content.Context;

public interface WsChannel {

    void send(Context appContext, WsChannelMsg msg);

    boolean isConnected();
}
