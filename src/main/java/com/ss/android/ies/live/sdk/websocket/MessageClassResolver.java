package com.ss.android.ies.live.sdk.websocket;

public interface MessageClassResolver {
    public Class resolveClass(String method);
}
