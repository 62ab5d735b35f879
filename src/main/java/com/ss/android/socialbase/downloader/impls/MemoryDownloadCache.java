/*
 * In-memory CacheStore that keeps download records and their chunk lists in two SparseArrays keyed
 * by download id. DownloadCache fills both arrays from the database through the raw getters and
 * sends each of its update calls here first. Status callbacks change the stored DownloadInfo
 * objects in place and skip ids that are not stored. The query methods filter records by exact
 * mime type and by status.
 */
package com.ss.android.socialbase.downloader.impls;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.CacheStore;
import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用结构化数据类型存储
 */
public class MemoryDownloadCache implements CacheStore {

    private final SparseArray<DownloadInfo> downloadInfos;
    private final SparseArray<List<ChunkInfo>> chunkInfos;

    public MemoryDownloadCache() {
        downloadInfos = new SparseArray<DownloadInfo>();
        chunkInfos = new SparseArray<List<ChunkInfo>>();
    }

    /**
     * Returns the live array, not a copy, and DownloadCache.restoreCache fills it directly.
     */
    public SparseArray<DownloadInfo> getDownloadInfos() {
        return downloadInfos;
    }

    public SparseArray<List<ChunkInfo>> getChunkInfos() {
        return chunkInfos;
    }

    @Override
    public void onTaskComplete(int id) {
        //do nothing
    }

    @Override
    public DownloadInfo getDownloadInfo(int downloadId) {
        return  downloadInfos.get(downloadId);
    }

    @Override
    public List<DownloadInfo> getUnfinishedDownloadInfos(String mimeType) {
        // Returns null when nothing is stored or mimeType is empty; otherwise it returns a new
        // list, which may be empty.
        List<DownloadInfo> resultList = null;
        if (downloadInfos != null &&
                downloadInfos.size() != 0 &&
                !TextUtils.isEmpty(mimeType)) {
            // filter all items
            resultList = new ArrayList<DownloadInfo>();

            for (int i = 0; i < downloadInfos.size(); i++) {
                int key = downloadInfos.keyAt(i);
                DownloadInfo info = downloadInfos.get(key);
                // Unfinished means any status other than succeeded, paused or canceled, so failed,
                // retrying and pending records are included. The mime type must match exactly,
                // including case.
                if (info != null
                        && !TextUtils.isEmpty(info.getMimeType())
                        && info.getMimeType().equals(mimeType)
                        && info.getStatus() != DownloadInfo.STATUS_SUCCEEDED
                        && info.getStatus() != DownloadInfo.STATUS_PAUSED
                        && info.getStatus() != DownloadInfo.STATUS_CANCELED
                        ) {
                    resultList.add(info);
                }
            }
        }
        return resultList;
    }

    @Override
    public List<DownloadInfo> getSuccessfulDownloadInfos(String mimeType) {
        List<DownloadInfo> resultList = null;
        if (downloadInfos != null &&
                downloadInfos.size() != 0 &&
                !TextUtils.isEmpty(mimeType) ) {
            // Same null rules as getUnfinishedDownloadInfos; only succeeded records with exactly
            // this mime type are kept.
            resultList = new ArrayList<DownloadInfo>();
            for (int i = 0; i < downloadInfos.size(); i++) {
                int key = downloadInfos.keyAt(i);
                DownloadInfo info = downloadInfos.get(key);
                if (info != null
                        && !TextUtils.isEmpty(info.getMimeType())
                        && info.getMimeType().equals(mimeType)
                        && info.getStatus() == DownloadInfo.STATUS_SUCCEEDED
                        ) {
                    resultList.add(info);
                }
            }
        }
        return resultList;
    }

    @Override
    public List<ChunkInfo> getChunkInfos(int downloadId) {
        return chunkInfos.get(downloadId);
    }

    @Override
    public void removeChunkInfos(int downloadId) {
        chunkInfos.remove(downloadId);
    }

    @Override
    public void addChunkInfo(ChunkInfo chunkInfo) {
        int downloadId = chunkInfo.getDownloadId();
        // The list is created with the first chunk of a download, and adding the same chunk index
        // twice adds a second entry.
        List<ChunkInfo> list = chunkInfos.get(downloadId);
        if (list == null) {
            list = new ArrayList<ChunkInfo>();
            chunkInfos.put(downloadId,list);
        }

        list.add(chunkInfo);
    }

    @Override
    public void updateChunkBytes(int downloadId, int chunkIndex, long increaseCount) {
        List<ChunkInfo> list = chunkInfos.get(downloadId);
        if (list != null) {
            // Only the first chunk with a matching index is updated; unknown downloads or indexes
            // are ignored.
            for (ChunkInfo item : list) {
                if (item != null && item.getChunkIndex() == chunkIndex) {
                    item.updateBytes(increaseCount);
                    break;
                }
            }
        }
    }

    @Override
    public void updateChunkCount(int downloadId, int chunkCount) {
        DownloadInfo info = downloadInfos.get(downloadId);
        if (info != null) {
            info.setChunkCount(chunkCount);
        }
    }

    @Override
    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        // Stores the caller's object itself, so later status callbacks change that same instance;
        // a null argument is ignored.
        if (downloadInfo != null) {
            if (getDownloadInfo(downloadInfo.getId()) != null) {
                //如果存在了，删除
                downloadInfos.remove(downloadInfo.getId());
            }

            downloadInfos.put(downloadInfo.getId(),downloadInfo);
        }
    }

    /**
     * Removes only the record and leaves its chunks; it returns true whether or not the id
     * existed.
     */
    public boolean removeInfo(int downloadId) {
        downloadInfos.remove(downloadId);

        return true;
    }

    @Override
    public boolean removeDownloadInfo(int id) {
        // Drops both the record and its chunk list, and reports true even for an unknown id.
        removeInfo(id);
        removeChunkInfos(id);
        return true;
    }

    @Override
    public void syncClonedInfo(DownloadInfo cloneInfo) {
    }

    @Override
    public void onDownloadConnected(int downloadId, long totalBytes, String eTag, String name) {

        DownloadInfo info = getDownloadInfo(downloadId);
        if(info!=null) {
            info.setTotalBytes(totalBytes);
            info.seteTag(eTag);
            // An existing name is kept; the name passed in only fills an empty one.
            if (TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(name)) {
                info.setName(name);
            }
            info.setStatus(DownloadInfo.STATUS_CONNECTED);
        }
    }

    @Override
    public void onDownloadProgress(int downloadId, long downloadBytes) {
        DownloadInfo info = getDownloadInfo(downloadId);
        if(info!=null) {
            info.setCurBytes(downloadBytes);
            info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
        }
    }

    @Override
    public void onDownloadFailed(int downloadId, long downloadBytes) {
        DownloadInfo info = getDownloadInfo(downloadId);
        if(info!=null) {
            info.setCurBytes(downloadBytes);
            info.setStatus(DownloadInfo.STATUS_FAILED);
            // Failure, retry and success all clear the first-download flag, and success also
            // clears the first-success flag.
            info.setFirstDownload(false);
        }
    }


    @Override
    public void onDownloadRetry(int downloadId) {

        DownloadInfo info = getDownloadInfo(downloadId);
        if(info!=null) {
            info.setStatus(DownloadInfo.STATUS_RETRY);
            info.setFirstDownload(false);
        }
    }

    @Override
    public void onDownloadSuccess(int downloadId, long downloadedBytes) {

        DownloadInfo info = getDownloadInfo(downloadId);
        if(info!=null) {
            info.setCurBytes(downloadedBytes);
            info.setStatus(DownloadInfo.STATUS_SUCCEEDED);
            info.setFirstDownload(false);
            info.setFirstSuccess(false);
        }
    }

    @Override
    public void onDownloadPause(int downloadId, long downloadedBytes) {

        DownloadInfo info = getDownloadInfo(downloadId);
        if(info!=null) {
            info.setCurBytes(downloadedBytes);
            info.setStatus(DownloadInfo.STATUS_PAUSED);
        }
    }

    @Override
    public void onDownloadPending(int downloadId) {
        DownloadInfo info = getDownloadInfo(downloadId);
        if(info!=null) {
            info.setStatus(DownloadInfo.STATUS_PENDING);
        }
    }
}
