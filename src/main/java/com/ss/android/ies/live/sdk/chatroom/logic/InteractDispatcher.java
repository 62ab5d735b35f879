/*
 * Keeps one bridge per listener in a map. Registering the same listener for several message types
 * therefore reuses a single bridge object, and unregister can find that bridge again to take it
 * off every type in one call to MessageDispatcher.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;

import java.util.HashMap;
import java.util.Map;

/**
 * The room message dispatcher for listeners of this package's MessageListener kind: registering
 * one here registers it, per message type, with MessageDispatcher; unregister takes it off every
 * type.
 */
public class InteractDispatcher {
    private static final InteractDispatcher INSTANCE = new InteractDispatcher();

    /**
     * Key: the listener of this package's kind. Value: the business-package MessageListener that
     * wraps it and forwards each message.
     */
    private final Map<MessageListener, com.ss.android.ies.live.sdk.chatroom.business.MessageListener> bridges =
            new HashMap<>();

    public static InteractDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(MessageType type, final MessageListener listener) {
        // A null listener is ignored silently; nothing is added to the map or the dispatcher.
        if (listener == null) {
            return;
        }
        // For example, register(A, l) then register(B, l) creates one bridge, adds it under A and
        // then under B, so unregister(l) removes both.
        com.ss.android.ies.live.sdk.chatroom.business.MessageListener bridge = bridges.get(listener);
        if (bridge == null) {
            bridge = new com.ss.android.ies.live.sdk.chatroom.business.MessageListener() {
                @Override
                public void onMessage(BaseMessage message) {
                    listener.onMessage(message);
                }
            };
            bridges.put(listener, bridge);
        }
        MessageDispatcher.getInstance().addListener(type, bridge);
    }

    public void unregister(MessageListener listener) {
        // The entry is removed from the map first. A listener never registered, or already
        // unregistered, gets null here and nothing else happens.
        com.ss.android.ies.live.sdk.chatroom.business.MessageListener bridge = bridges.remove(listener);
        if (bridge != null) {
            MessageDispatcher.getInstance().removeListenerFromAll(bridge);
        }
    }
}
