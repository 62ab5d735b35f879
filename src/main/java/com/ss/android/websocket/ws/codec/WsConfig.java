package com.ss.android.websocket.ws.codec;

import com.ss.android.websocket.internal.WsPacket;

/** Turns a received frame into the owner's message object (null: not one of its messages). */
public interface WsConfig extends com.ss.android.websocket.ws.config.WsConfig {
    Object parse(WsPacket packet);
}
