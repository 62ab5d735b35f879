package com.ss.android.newmedia.download;

/**
 * One step of the downloader's chunk strategy: files of at least minFileBytes are fetched in
 * chunkCount parallel chunks. Entries sort by minFileBytes, smallest first.
 */
public class ChunkStrategyEntry implements Comparable<ChunkStrategyEntry> {
    private long minFileBytes;
    private int chunkCount;

    public long getMinFileBytes() {
        return minFileBytes;
    }

    public void setMinFileBytes(long minFileBytes) {
        this.minFileBytes = minFileBytes;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    @Override
    public int compareTo(ChunkStrategyEntry other) {
        return Long.compare(minFileBytes, other.minFileBytes);
    }
}
