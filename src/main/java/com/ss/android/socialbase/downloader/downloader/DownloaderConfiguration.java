package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

/** What the app sets up in the downloader (Downloader.init): its context and chunk strategy. */
public class DownloaderConfiguration {
    private final Context context;
    private ChunkStrategy chunkStrategy;

    public DownloaderConfiguration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ChunkStrategy getChunkStrategy() {
        return chunkStrategy;
    }

    public DownloaderConfiguration setChunkStrategy(ChunkStrategy chunkStrategy) {
        this.chunkStrategy = chunkStrategy;
        return this;
    }
}
