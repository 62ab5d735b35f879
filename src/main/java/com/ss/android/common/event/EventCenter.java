package com.ss.android.common.event;

import com.ss.android.common.callback.center.TypeTag;

/** The app-wide events (see EventNotifier). */
public final class EventCenter {
    private EventCenter() {
    }

    /** The type of an app-wide event. */
    public static class EventType extends TypeTag {
        public EventType(int value) {
            super(value);
        }
    }
}
