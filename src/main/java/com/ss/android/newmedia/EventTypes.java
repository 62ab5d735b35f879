package com.ss.android.newmedia;

import com.ss.android.common.callback.center.TypeTag;

/** The types of the app-wide events that the base libraries send (see EventNotifier). */
public final class EventTypes {
    /** Night mode was switched on or off (argument: the new state). */
    public static final TypeTag TYPE_THEME_CHANGED = new TypeTag(1000);

    private EventTypes() {
    }
}
