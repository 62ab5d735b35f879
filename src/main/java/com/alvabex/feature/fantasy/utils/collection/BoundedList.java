package com.alvabex.feature.fantasy.utils.collection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that keeps at most maxSize entries: adding past that drops the oldest first.
 */
public class BoundedList<T> extends ArrayList<T> {
    private final int maxSize;

    public BoundedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(T t) {
        boolean added = super.add(t);
        trim();
        return added;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        boolean added = super.addAll(c);
        trim();
        return added;
    }

    private void trim() {
        if (size() > maxSize) {
            removeRange(0, size() - maxSize);
        }
    }
}
