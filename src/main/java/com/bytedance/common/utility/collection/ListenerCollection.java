package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set of listeners held weakly, in the order they were added: a listener that is no longer
 * referenced elsewhere drops out by itself. Iteration works on a snapshot, so a listener may
 * remove itself while being called.
 */
public class ListenerCollection<E> implements Iterable<E> {

    private final WeakHashMap<E, Integer> mListeners = new WeakHashMap<E, Integer>();
    private int mNext = 0;

    public synchronized void add(E listener) {
        if (listener == null || mListeners.containsKey(listener)) {
            return;
        }
        mListeners.put(listener, mNext++);
    }

    public synchronized void remove(E listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public synchronized void clear() {
        mListeners.clear();
    }

    public synchronized boolean isEmpty() {
        return mListeners.isEmpty();
    }

    public synchronized int size() {
        return mListeners.size();
    }

    @Override
    public synchronized Iterator<E> iterator() {
        List<Map.Entry<E, Integer>> entries = new ArrayList<Map.Entry<E, Integer>>();
        for (Map.Entry<E, Integer> entry : mListeners.entrySet()) {
            if (entry.getKey() != null) {
                entries.add(entry);
            }
        }
        java.util.Collections.sort(entries, (x, y) -> Integer.compare(x.getValue(), y.getValue()));
        List<E> snapshot = new ArrayList<E>(entries.size());
        for (Map.Entry<E, Integer> entry : entries) {
            snapshot.add(entry.getKey());
        }
        return snapshot.iterator();
    }
}
