/*
 * Keeps only the largest maxSize elements by the given comparator, in a TreeSet ordered by that
 * comparator. add() fills free slots until none are left, and after that it accepts a new element
 * only by evicting the current smallest one. The removal overrides give a slot back, so mLeft
 * stays equal to maxSize minus the set's size.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Comparator;
import java.util.TreeSet;

public class FixedSizePriorityQueue<E> extends TreeSet<E> {

    public static ChangeQuickRedirect changeQuickRedirect;
    // number of free slots left before new elements start evicting the smallest one
    private int mLeft;
    /**
     * Capacity fixed at construction; clear() restores mLeft to this value.
     */
    private int maxSize;

    public FixedSizePriorityQueue(int maxSize, Comparator<E> comparator) {
        super(comparator);
        // A capacity of zero or less is rejected, so a full set always has at least one element
        // for first() to return.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("FixedSizePriorityQueue: maxSize <= 0");
        }
        this.maxSize = this.mLeft = maxSize;
    }

    @Override
    public boolean add(E e) {
        if (!PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 8135, new Class[]{Object.class}, Boolean.TYPE)) {
            boolean result = false;
            if (this.mLeft > 0) {
                result = super.add(e);
                if (result) {
                    this.mLeft--;
                }
            } else if (super.comparator().compare(e, first()) > 0 && !contains(e)) {
                // full: the new element, if not held already, replaces the smallest one
                pollFirst();
                if (super.add(e)) {
                    this.mLeft--;
                }
                result = true;
            }
            return result;
        }
        return ((Boolean) PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 8135, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
    }

    @Override
    public void clear() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8136, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8136, new Class[0], Void.TYPE);
            return;
        }
        super.clear();
        this.mLeft = this.maxSize;
    }

    @Override
    public E pollFirst() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8137, new Class[0], Object.class)) {
            return (E) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8137, new Class[0], Object.class);
        }
        E result = super.pollFirst();
        // A null result means the set was empty, so no slot is given back.
        if (result != null) {
            this.mLeft++;
        }
        return result;
    }

    @Override
    public E pollLast() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8138, new Class[0], Object.class)) {
            return (E) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8138, new Class[0], Object.class);
        }
        E result = super.pollLast();
        if (result != null) {
            this.mLeft++;
        }
        return result;
    }

    @Override
    public boolean remove(Object obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 8139, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 8139, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = super.remove(obj);
        // Only a real removal frees a slot; removing an absent element leaves mLeft unchanged.
        if (result) {
            this.mLeft++;
        }
        return result;
    }
}
