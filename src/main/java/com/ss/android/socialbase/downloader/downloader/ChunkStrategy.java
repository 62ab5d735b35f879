package com.ss.android.socialbase.downloader.downloader;

/** Chooses how many chunks (parallel ranges) a download of the given size is split into. */
public interface ChunkStrategy {
    int getChunkCount(long totalBytes);
}
