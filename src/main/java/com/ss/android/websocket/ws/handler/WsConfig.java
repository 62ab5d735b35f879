package com.ss.android.websocket.ws.handler;

import com.ss.android.websocket.internal.WsMessage;

/** Turns a received frame into the owner's message object (null: not one of its messages). */
public interface WsConfig extends com.ss.android.websocket.ws.config.WsConfig {
    Object handle(WsMessage message);
}
