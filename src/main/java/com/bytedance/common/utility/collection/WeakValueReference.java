package com.bytedance.common.utility.collection;

/** A weak reference compared by its value (see WeakRef). */
public class WeakValueReference<T> extends WeakRef<T> {

    public WeakValueReference(T referent) {
        super(referent);
    }
}
