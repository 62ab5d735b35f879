/*
 * Process-wide registry of MessageClassResolver objects that MessageParser asks to map a websocket
 * method name to a message class; the one eager instance is reached through getInstance().
 */
package com.ss.android.ies.live.sdk.websocket;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashSet;
import java.util.Set;

public class MessageHandlerRegistry {
    public static ChangeQuickRedirect redirector;
    private static MessageHandlerRegistry instance = new MessageHandlerRegistry();
    /**
     * A HashSet, so registering the same resolver twice keeps one entry, and the order resolvers
     * are asked in is unspecified; getListeners() returns this set itself.
     */
    private Set<MessageClassResolver> listeners = new HashSet();

    private MessageHandlerRegistry() {
    }

    public static MessageHandlerRegistry getInstance() {
        return instance;
    }

    public void register(MessageClassResolver listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, redirector, false, 9061, new Class[]{MessageClassResolver.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, redirector, false, 9061, new Class[]{MessageClassResolver.class}, Void.TYPE);
        } else {
            this.listeners.add(listener);
        }
    }

    public Set getListeners() {
        return this.listeners;
    }
}
