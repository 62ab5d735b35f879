/*
 * Keeps a bounded map in access order: each get or put moves its entry to the end, and a put that
 * pushes the size past maxSize evicts the entry used longest ago.
 */
package com.ss.android.download.load;

import java.util.LinkedHashMap;
import java.util.Map;

/** A small in-memory cache that drops the least recently used entry beyond its size. */
public class BitmapCache<K, V> implements ImageLoader<K, V> {
    private final LinkedHashMap<K, V> map;

    public BitmapCache(final int maxSize) {
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    @Override
    public synchronized V get(K key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(K key, V value) {
        // Null keys and values are never stored, so a null from get means the key is absent.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    public synchronized void clear() {
        map.clear();
    }
}
