/*
 * Public entry point that forwards control calls to the download engine, queries to the cache
 * store and foreground-notification calls to the service handler. All three are fetched once from
 * DownloaderFactory when the object is built. Each method copes with a missing collaborator by
 * doing nothing or returning a neutral value such as false, null or 0. deleteDownload combines the
 * file utility with clearDownloadData, so records are cleared only after the file is gone.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.CacheStore;
import com.ss.android.socialbase.downloader.downloader.DownloadEngineBase;
import com.ss.android.socialbase.downloader.downloader.DownloadFacade;
import com.ss.android.socialbase.downloader.downloader.DownloaderFactory;
import com.ss.android.socialbase.downloader.downloader.ServiceHandler;
import com.ss.android.socialbase.downloader.model.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.util.List;

public class DownloadManagerFacade implements DownloadFacade{

    private DownloadEngineBase engine ;
    private CacheStore cache;
    private ServiceHandler serviceHandler;

    /**
     * Collaborators are captured only here; if the factory returns null, the matching methods stay
     * no-ops for the life of this instance.
     */
    public DownloadManagerFacade() {
        engine = DownloaderFactory.getDownloadEngine();
        cache = DownloaderFactory.getDownloadCache();
        serviceHandler = DownloaderFactory.getServiceHandler();
    }

    @Override
    public void pause(int enqueueId) {
        if(engine!=null){
            engine.pause(enqueueId);
        }
    }

    @Override
    public void cancel(int downloadId) {
        if(engine!=null){
            engine.cancel(downloadId);
        }
    }

    @Override
    public boolean canResume(int downloadId) {
        if(engine!=null){
            return engine.canResume(downloadId);
        }
        return false;
    }

    @Override
    public void resume(int downloadId) {
        if(engine!=null){
            engine.resume(downloadId);
        }
    }

    @Override
    public void restart(int enqueueId) {
        if(engine!=null){
            engine.restart(enqueueId);
        }
    }

    @Override
    public void pauseAll() {
        if(engine!=null){
            engine.pauseAll();
        }
    }

    @Override
    public List<DownloadInfo> getUnfinishedDownloadInfos(String mimeType) {

        // Null when there is no cache; the memory-backed cache also returns null for an empty
        // store or a blank mime type.
        List<DownloadInfo> list = null;
        if(cache!=null){
            list = cache.getUnfinishedDownloadInfos(mimeType);
        }
        return list;
    }

    @Override
    public long getCurBytes(int id) {
        // A download with one chunk or fewer reports the record's own byte count. A multi-chunk
        // download sums its chunk records, but only when every chunk record is present.
        long downloadBytes = 0;
        if(cache!=null){
            DownloadInfo info = cache.getDownloadInfo(id);
            if (info!= null) {
                int chunkCount = info.getChunkCount();
                if (chunkCount <= 1){
                    downloadBytes = info.getCurBytes();

                }else {
                    List<ChunkInfo> chunkList = cache.getChunkInfos(id);
                    // Example: chunkCount 3 with only 2 chunk records gives 0, not a partial sum;
                    // a missing chunk list also gives 0.
                    if (chunkList != null && chunkList.size() == chunkCount) {
                        downloadBytes = DownloadUtils.getTotalCurBytes(chunkList);
                    }
                }
            }
        }
        return downloadBytes;
    }

    @Override
    public int getStatus(int id) {
        // Stays 0 when either the cache or the record is missing.
        int status = 0;
        if(cache!=null){
            DownloadInfo info = cache.getDownloadInfo(id);
            if(info!=null){
                status = info.getStatus();
            }
        }

        return status;
    }

    @Override
    public boolean isDownloading(int id) {

        if(engine!=null){
            return engine.isDownloading(id);
        }
        return false;
    }

    @Override
    public DownloadInfo getDownloadInfo(int id) {

        DownloadInfo info = null;
        if(cache!=null){
            info = cache.getDownloadInfo(id);
        }
        return info;
    }

    @Override
    public DownloadInfo findDownloadInfo(String url, String savePath) {

        DownloadInfo info = null;
        // An id of 0 is treated as no id, so no lookup is made.
        int id = DownloaderFactory.getDownloadId(url,savePath);

        if(id!=0){
            if(cache!=null){
                info = cache.getDownloadInfo(id);
            }
        }

        return info;
    }

    @Override
    public List<DownloadInfo> getSuccessfulDownloadInfos(String mimeType) {
        List<DownloadInfo> list = null;
        if(cache!=null){
            list = cache.getSuccessfulDownloadInfos(mimeType);
        }
        return list;
    }

    @Override
    public void clearDownloadData(int downloadId) {
        // deleteDownload relies on this to drop the stored data once the file is removed.
        if(engine!=null){
            engine.clearDownloadData(downloadId);
        }
    }

    @Override
    public void forceDownload(int id) {
        if(engine!=null){
            engine.forceDownload(id);
        }
    }

    @Override
    public void removeTask(int downloadId) {
        if(engine!=null){
            engine.removeTask(downloadId);
        }


    }

    @Override
    public void setDownloadListener(int downloadId, IDownloadListener listener) {

        if(engine!=null){
            engine.setDownloadListener(downloadId,listener);
        }
    }

    @Override
    public boolean deleteDownload(DownloadInfo info) {
        boolean isDeleteSuccess = false;

        if(info!=null){
            // The file is deleted first, and stored data is cleared only if that worked, so a
            // failed delete leaves the record in place.
            isDeleteSuccess = DownloadUtils.deleteDownloadFile(info.getStatus(),info.getSavePath(),info.getName());
            if(isDeleteSuccess) {
                clearDownloadData(info.getId());
            }
        }


        return isDeleteSuccess;
    }

    @Override
    public void startForeground(int id, Notification notification) {
        if(serviceHandler!=null) {
            // The service handler only logs this call while the service is not alive.
            serviceHandler.startForeground(id, notification);
        }
    }

    @Override
    public void stopForeground(boolean removeNotification) {
        if(serviceHandler!=null) {
            serviceHandler.stopForeground(removeNotification);
        }
    }
}
