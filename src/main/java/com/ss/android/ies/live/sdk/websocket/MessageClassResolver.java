package com.ss.android.ies.live.sdk.websocket;

/**
 * Maps a message method name to its class. The websocket parser asks getMessageClass (what
 * MessageTypeRegistry answers), the decoder resolveClass (what MessageClassRegistry answers); each
 * implementor gives one and the other falls back to it.
 */
public interface MessageClassResolver {
    public default Class resolveClass(String method) {
        return getMessageClass(method);
    }

    public default Class getMessageClass(String method) {
        return resolveClass(method);
    }
}
