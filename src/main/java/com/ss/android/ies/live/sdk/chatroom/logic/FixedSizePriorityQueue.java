/*
 * Sorted set that holds at most maxSize elements and, once full, keeps the largest ones by its
 * comparator, evicting the smallest to admit a larger newcomer. The field mLeft counts free slots:
 * add spends one, and pollFirst, pollLast, remove and clear give them back. Elements must enter
 * and leave only through these overrides, or the count goes wrong.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Comparator;
import java.util.TreeSet;

public class FixedSizePriorityQueue<E> extends TreeSet<E> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private int maxSize;

    /**
     * Free slots left, starting at maxSize; it equals maxSize minus size() as long as only these
     * overrides change the set.
     */
    private int mLeft;

    /**
     * A maxSize of zero or less throws at once. The comparator must be non-null, because add calls
     * comparator() once the set is full.
     */
    public FixedSizePriorityQueue(int maxSize, Comparator<E> comparator) {
        super(comparator);
        if (maxSize <= 0) {
            throw new IllegalArgumentException("FixedSizePriorityQueue: maxSize <= 0");
        }
        this.mLeft = maxSize;
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        // When PatchProxy.isSupport accepts the call through changeQuickRedirect, accessDispatch
        // returns the result and the body is skipped; each override below opens the same way.
        if (PatchProxy.isSupport(new Object[] { e }, this, changeQuickRedirect, false, 6748,
                new Class[] { Object.class }, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[] { e }, this, changeQuickRedirect, false, 6748,
                    new Class[] { Object.class }, Boolean.TYPE);
        }
        boolean added = false;
        if (mLeft > 0) {
            added = super.add(e);
            if (added) {
                mLeft--;
            }
            return added;
        } else {
            // when full, a larger element not held already replaces the smallest one
            if (super.comparator().compare(e, first()) > 0 && !contains(e)) {
                // Example with maxSize 3 holding 1, 3 and 5: adding 4 evicts 1 (mLeft goes from 0
                // to 1) and inserts 4 (back to 0), leaving 3, 4 and 5. Adding 2 then fails the
                // comparison and returns false.
                pollFirst();
                if (super.add(e)) {
                    mLeft--;
                }
                added = true;
            }
            return added;
        }
    }

    @Override
    public void clear() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 6749, new Class[] {}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, 6749, new Class[] {},
                    Void.TYPE);
            return;
        }
        super.clear();
        mLeft = maxSize;
    }

    @Override
    public E pollFirst() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 6750, new Class[] {}, Object.class)) {
            return (E) PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, 6750,
                    new Class[] {}, Object.class);
        }
        E e = super.pollFirst();
        if (e != null) {
            mLeft++;
        }
        return e;
    }

    @Override
    public E pollLast() {
        if (PatchProxy.isSupport(new Object[] {}, this, changeQuickRedirect, false, 6751, new Class[] {}, Object.class)) {
            return (E) PatchProxy.accessDispatch(new Object[] {}, this, changeQuickRedirect, false, 6751,
                    new Class[] {}, Object.class);
        }
        E e = super.pollLast();
        if (e != null) {
            mLeft++;
        }
        return e;
    }

    @Override
    public boolean remove(Object o) {
        if (PatchProxy.isSupport(new Object[] { o }, this, changeQuickRedirect, false, 6752, new Class[] { Object.class },
                Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[] { o }, this, changeQuickRedirect, false, 6752,
                    new Class[] { Object.class }, Boolean.TYPE);
        }
        boolean removed = super.remove(o);
        if (removed) {
            mLeft++;
        }
        return removed;
    }
}
