package com.bytedance.common.utility.collection;

import java.lang.ref.WeakReference;

/** A WeakReference whose equality is that of its referent, so it can be found in a collection. */
public class WeakRef<T> extends WeakReference<T> {

    public WeakRef(T referent) {
        super(referent);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WeakReference)) {
            return false;
        }
        T mine = get();
        return mine != null && mine.equals(((WeakReference<?>) o).get());
    }

    @Override
    public int hashCode() {
        T mine = get();
        return mine == null ? 0 : mine.hashCode();
    }
}
