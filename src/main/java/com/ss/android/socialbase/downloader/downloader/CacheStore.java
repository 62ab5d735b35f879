package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/** Keeps the downloads (DownloadInfo) and their chunks, and records each change of their state. */
public interface CacheStore {
    /** The download's task ended its current run; its state may now be written out. */
    void onTaskComplete(int id);

    DownloadInfo getDownloadInfo(int downloadId);

    List<DownloadInfo> getUnfinishedDownloadInfos(String mimeType);

    List<DownloadInfo> getSuccessfulDownloadInfos(String mimeType);

    List<ChunkInfo> getChunkInfos(int downloadId);

    void removeChunkInfos(int downloadId);

    void addChunkInfo(ChunkInfo chunkInfo);

    void updateChunkBytes(int downloadId, int chunkIndex, long increaseBytes);

    void updateChunkCount(int downloadId, int chunkCount);

    void updateDownloadInfo(DownloadInfo downloadInfo);

    boolean removeDownloadInfo(int id);

    void syncClonedInfo(DownloadInfo clonedInfo);

    void onDownloadConnected(int downloadId, long totalBytes, String eTag, String name);

    void onDownloadProgress(int downloadId, long downloadBytes);

    void onDownloadFailed(int downloadId, long downloadBytes);

    void onDownloadRetry(int downloadId);

    void onDownloadSuccess(int downloadId, long downloadedBytes);

    void onDownloadPause(int downloadId, long downloadedBytes);

    void onDownloadPending(int downloadId);
}
