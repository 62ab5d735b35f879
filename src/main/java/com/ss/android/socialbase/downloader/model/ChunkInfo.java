package com.ss.android.socialbase.downloader.model;

/**
 * One range of a download: bytes startOffset..endOffset (endOffset -1: to the end), of which
 * those before currentOffset are written.
 */
public class ChunkInfo {
    private final int downloadId;
    private final int chunkIndex;
    private final long startOffset;
    private final long endOffset;
    private volatile long currentOffset;

    public ChunkInfo(int downloadId, int chunkIndex, long startOffset, long endOffset, long currentOffset) {
        this.downloadId = downloadId;
        this.chunkIndex = chunkIndex;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.currentOffset = currentOffset;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    /** The bytes of this range written so far. */
    public long getDownloadedBytes() {
        return currentOffset - startOffset;
    }

    /** Whether every byte of a bounded range is written. */
    public boolean isComplete() {
        return endOffset >= 0 && currentOffset > endOffset;
    }

    public synchronized void updateBytes(long increase) {
        currentOffset += increase;
    }
}
