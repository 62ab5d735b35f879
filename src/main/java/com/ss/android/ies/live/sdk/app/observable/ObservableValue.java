/*
 * Holds a single value and notifies registered listeners when it changes. Observers are held
 * through weak references, so a listener with no other strong reference drops out, and each add,
 * remove and dispatch pass prunes cleared references. postValue stores a new value and pushes it
 * to every live observer in registration order. addObserver delivers the current value at once, so
 * a new observer does not wait for the next change.
 */
package com.ss.android.ies.live.sdk.app.observable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.listener.ValueListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ObservableValue<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Current value, protected so subclasses can read or set it directly; setting it this way does
     * not notify observers.
     */
    protected T mData;

    private List<WeakReference<ValueListener<T>>> mObservers = new ArrayList<>();

    public void postValue(T data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 6599, new Class[]{Object.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 6599, new Class[]{Object.class}, void.class);
            return;
        }
        // Uses identity comparison, not equals. An equal but distinct object notifies observers,
        // while posting the same instance, or null, twice in a row does not.
        if (data != mData) {
            mData = data;
            dispatchValue();
        }
    }

    public T getData() {
        return mData;
    }

    public void addObserver(ValueListener<T> observer) {
        if (PatchProxy.isSupport(new Object[]{observer}, this, changeQuickRedirect, false, 6600, new Class[]{ValueListener.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{observer}, this, changeQuickRedirect, false, 6600, new Class[]{ValueListener.class}, void.class);
            return;
        }
        if (observer == null) {
            return;
        }
        // Walks the list both to drop cleared references and to refuse a second registration of
        // the same instance, which returns without another onChanged call.
        Iterator<WeakReference<ValueListener<T>>> iterator = mObservers.iterator();
        while (iterator.hasNext()) {
            WeakReference<ValueListener<T>> next = iterator.next();
            if (next.get() == null) {
                iterator.remove();
            } else if (next.get() == observer) {
                return;
            }
        }
        mObservers.add(new WeakReference<>(observer));
        // The observer receives the current value right away, which is null if nothing has been
        // posted yet.
        observer.onChanged(mData);
    }

    public void removeObserver(ValueListener<T> observer) {
        if (PatchProxy.isSupport(new Object[]{observer}, this, changeQuickRedirect, false, 6601, new Class[]{ValueListener.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{observer}, this, changeQuickRedirect, false, 6601, new Class[]{ValueListener.class}, void.class);
            return;
        }
        // Cleared references met before the target are removed as well. The loop stops at the
        // first match, so cleared entries after it stay until the next pass.
        Iterator<WeakReference<ValueListener<T>>> iterator = mObservers.iterator();
        while (iterator.hasNext()) {
            WeakReference<ValueListener<T>> next = iterator.next();
            if (next.get() == null) {
                iterator.remove();
            } else if (next.get() == observer) {
                iterator.remove();
                return;
            }
        }
    }

    private void dispatchValue() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6602, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6602, new Class[0], void.class);
        } else {
            // Each live observer gets mData in the order it was added, and entries whose referent
            // was collected are removed as they are met.
            Iterator<WeakReference<ValueListener<T>>> iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                WeakReference<ValueListener<T>> next = iterator.next();
                if (next.get() == null) {
                    iterator.remove();
                } else {
                    next.get().onChanged(mData);
                }
            }
        }
    }


}
