package com.ss.android.ies.live.sdk.interact;

import java.util.ArrayList;

/** The anchor's link-mic guest views, in the order they joined. */
public class InteractArrayList<E> extends ArrayList<E> {
    public InteractArrayList(int initialCapacity) {
        super(initialCapacity);
    }
}
