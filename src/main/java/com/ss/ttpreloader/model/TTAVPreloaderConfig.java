package com.ss.ttpreloader.model;

/** Where preloaded video heads are kept, how much the cache may hold, and how much of each video. */
public class TTAVPreloaderConfig {
    public String mCachePath;
    public long mMaxCacheSize = 100L * 1024 * 1024;
    public long mPreloadSize = 800L * 1024;
}
