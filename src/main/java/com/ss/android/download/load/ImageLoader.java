package com.ss.android.download.load;

/**
 * A keyed store of loaded images (the memory cache a loader reads before going to disk or network).
 */
public interface ImageLoader<K, V> {
    /** The image kept under the key, or null. */
    V get(K key);

    /** Keeps the image under the key. */
    void put(K key, V value);
}
