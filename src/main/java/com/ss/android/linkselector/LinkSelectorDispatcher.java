package com.ss.android.linkselector;

import com.ss.android.linkselector.c.LinkSelectorListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link selector: the requests of the HTTP layer report their results here (dispatchEvent),
 * and the registered listeners (addListener) hear each one.
 */
public class LinkSelectorDispatcher {
    private static final LinkSelectorDispatcher INSTANCE = new LinkSelectorDispatcher();
    private final CopyOnWriteArrayList<LinkSelectorListener> listeners = new CopyOnWriteArrayList<>();

    public static LinkSelectorDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(LinkSelectorListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /** Hands an event to every listener. */
    public void dispatchEvent(com.ss.android.linkselector.c.LinkSelectorEvent event) {
        for (LinkSelectorListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
