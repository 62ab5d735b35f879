package com.ss.android.image;

/**
 * Refreshes the cache size of a {@link CacheController}.
 */
public class CacheRefreshTask implements Runnable {
    final CacheController controller;

    CacheRefreshTask(CacheController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Posted after each size calculation, so listeners hear the new total.
        controller.refreshCacheSize();
    }
}
