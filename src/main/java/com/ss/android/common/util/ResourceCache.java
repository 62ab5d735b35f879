package com.ss.android.common.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Decoded pictures by key, the least recently used dropped past a size budget (in KB, set by its user). */
public class ResourceCache {
    private LruCache<String, Bitmap> cache = newCache(4 * 1024);

    private static LruCache<String, Bitmap> newCache(int maxKb) {
        return new LruCache<String, Bitmap>(Math.max(1, maxKb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /** The budget in KB (what is held is dropped). */
    public synchronized void setMaxSize(int maxKb) {
        cache = newCache(maxKb);
    }

    public synchronized Bitmap get(String key) {
        return cache.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
