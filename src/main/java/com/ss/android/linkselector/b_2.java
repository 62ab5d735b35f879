package com.ss.android.linkselector;

import com.ss.android.linkselector.c.LinkSelectorListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link selector: the requests of the HTTP layer report their results here (b), and the
 * registered listeners (a(listener)) hear each one.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final CopyOnWriteArrayList<LinkSelectorListener> listeners = new CopyOnWriteArrayList<>();

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(LinkSelectorListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /** Hands an event to every listener. */
    public void b(com.ss.android.linkselector.c.LinkSelectorEvent event) {
        for (LinkSelectorListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
