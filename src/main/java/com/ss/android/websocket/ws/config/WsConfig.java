package com.ss.android.websocket.ws.config;

/**
 * What a connection's owner makes of the frames it receives: a parser (ws.codec.WsConfig) or a
 * message handler (ws.handler.WsConfig).
 */
public interface WsConfig {
}
