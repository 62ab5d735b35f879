package com.ss.android.common.callback.center;

/** The type of an app-wide event; a subclass may accept only some of the events sent under it. */
public class TypeTag {
    public final int value;

    public TypeTag(int value) {
        this.value = value;
    }

    /** Whether an event sent under this type with these arguments reaches the listeners. */
    public boolean accept(Object... args) {
        return true;
    }
}
