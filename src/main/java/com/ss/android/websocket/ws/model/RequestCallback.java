package com.ss.android.websocket.ws.model;

import com.ss.android.websocket.ws.strategy.ConnectHandler;

/** A connection request's own policy: its query params and its reconnect delays. */
public interface RequestCallback extends ConnectHandler {
    /** The query string added to the url on each connect (may be empty). */
    String buildQueryString();
}
