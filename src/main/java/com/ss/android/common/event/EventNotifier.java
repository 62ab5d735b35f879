package com.ss.android.common.event;

import com.ss.android.common.callback.center.TypeTag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends app-wide events (night mode toggled ...) to the listeners of their type. */
public final class EventNotifier {
    /** Hears the events of one type. */
    public interface Listener {
        void onEvent(TypeTag type, Object... args);
    }

    private static final Map<TypeTag, CopyOnWriteArrayList<Listener>> LISTENERS = new ConcurrentHashMap<>();

    private EventNotifier() {
    }

    public static void addListener(TypeTag type, Listener listener) {
        if (type != null && listener != null) {
            LISTENERS.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
        }
    }

    public static void removeListener(TypeTag type, Listener listener) {
        CopyOnWriteArrayList<Listener> list = type == null ? null : LISTENERS.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Tells the type's listeners, when the type accepts the arguments. */
    public static void notifyEvent(TypeTag type, Object... args) {
        if (type == null || !type.accept(args)) {
            return;
        }
        CopyOnWriteArrayList<Listener> list = LISTENERS.get(type);
        if (list != null) {
            for (Listener l : list) {
                l.onEvent(type, args);
            }
        }
    }
}
