/*
 * Abstract single-slot holder for a Holdable value; clear restores the null state of a fresh
 * holder.
 */
package com.bytedance.ies.holder;

/**
 * A holder to hold some data
 */
public abstract class ValueHolder<T extends Holdable> {

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void clear() {
        this.value = null;
    }

}
