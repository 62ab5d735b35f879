/*
 * Keeps a clear-cache timestamp stored under the "clear_cache_time" preference key, and measures
 * the image disk cache on a background CacheSizeThread. The thread calls
 * ImageDiskCache.calcCacheSize, stores the result, then posts updateRunnable to a main-looper
 * handler. That runnable calls refreshCacheSize, which reports the request count and total size to
 * the listeners on the main thread. It may then start another thread if the counters differ.
 * requestCacheSize, refreshCacheSize and CacheSizeThread share the request counters, guarded by
 * lock, and the size fields.
 */
package com.ss.android.image;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the last cache clear time and calculates the image cache size.
 */
public class CacheController implements com.bytedance.common.utility.collection.WeakHandler.IHandler {

    /**
     * Created eagerly and the constructor is private, so this is the only instance.
     */
    public static CacheController sInstance = new CacheController();

    private long cacheClearTime = 0;

    public long getCacheClearTime() {
        return cacheClearTime;
    }

    public void setCacheClearTime(long cacheClearTime) {
        this.cacheClearTime = cacheClearTime;
    }

    public void loadClearTime(SharedPreferences preference) {
        // The current value is the default, so a missing key keeps whatever time is already held.
        cacheClearTime = preference.getLong("clear_cache_time", cacheClearTime);
    }

    public void saveClearTime(SharedPreferences.Editor editor) {
        editor.putLong("clear_cache_time", cacheClearTime);
    }

    /**
     * Called on the main thread with lastRequestCount and getTotalCacheSize().
     */
    public interface CacheSizeListener {
        void onCacheSizeCalculated(int count, long totalSize);
    }

    /**
     * Static and added into getTotalCacheSize; each finished calculation resets it to zero.
     */
    public final static AtomicLong sFileCacheSize = new AtomicLong();

    private final Object lock = new Object();
    private int pendingRequests = 0;
    private int lastRequestCount = 0;
    private final AtomicLong memoryCacheSize = new AtomicLong(0);
    private boolean sizeCalculated = false;
    /**
     * Held weakly so the disk cache can be collected; refreshCacheSize then starts no new thread.
     */
    private WeakReference<ImageDiskCache> cacheSizeRef;

    private com.bytedance.common.utility.collection.WeakHandler handler;

    {
        // Bound to the main looper, so anything posted here, such as updateRunnable, runs on the
        // UI thread.
        handler = new com.bytedance.common.utility.collection.WeakHandler(Looper.getMainLooper(), this);
    }

    private final com.bytedance.common.utility.collection.ListenerCollection<CacheSizeListener> listeners = new com.bytedance.common.utility.collection.ListenerCollection<>();
    private final Runnable updateRunnable = new CacheRefreshTask(this);

    /**
     * No messages are handled; the handler is used only to post updateRunnable.
     */
    @Override
    public void handleMsg(Message msg) {
    }

    private CacheController() {
    }

    class CacheSizeThread extends Thread {
        final ImageDiskCache controller;

        public CacheSizeThread(ImageDiskCache controller) {
            super("CacheSizeThread");
            this.controller = controller;
        }

        @Override
        public void run() {
            final long t = System.currentTimeMillis();
            final long sizeFromCache = controller.calcCacheSize();
            Logger.d("ImageManagerCacheController", "calculate cache size time: " + (System.currentTimeMillis() - t));
            // The sizes are stored before the post so that refreshCacheSize reads the new values.
            sizeCalculated = true;
            memoryCacheSize.set(sizeFromCache);
            sFileCacheSize.set(0L);
            handler.post(updateRunnable);
        }
    }

    /**
     * Null entries in the listener collection are skipped.
     */
    final void refreshCacheSize() {
        long size = getTotalCacheSize();
        for (CacheSizeListener listener : listeners) {
            if (listener != null) {
                listener.onCacheSizeCalculated(lastRequestCount, size);
            }
        }

        synchronized (lock) {
            // Requests came in while calculating: calculate again
            if (pendingRequests != lastRequestCount) {
                lastRequestCount = pendingRequests;
                ImageDiskCache cacheController = null;
                if (cacheSizeRef != null) {
                    cacheController = cacheSizeRef.get();
                }
                if (cacheController != null) {
                    new CacheSizeThread(cacheController).start();
                }
            }
        }
    }

    public long getTotalCacheSize() {
        return memoryCacheSize.get() + sFileCacheSize.get();
    }

    public int requestCacheSize(ImageDiskCache cacheController) {
        if (cacheController == null) {
            return 0;
        }
        Logger.d("ImageManagerCacheController", "requestCalcCacheSize " + pendingRequests);
        synchronized (lock) {
            // With pendingRequests 1 and lastRequestCount 1, posted is false, both become 2 and a
            // new thread starts.
            boolean posted = pendingRequests > lastRequestCount;
            ++pendingRequests;
            cacheSizeRef = new WeakReference<>(cacheController);
            if (!posted) {
                lastRequestCount = pendingRequests;
                new CacheSizeThread(cacheController).start();
            }
            // Returns the running request count after this request is counted.
            return pendingRequests;
        }
    }

}
