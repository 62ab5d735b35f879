package com.ss.android.socialbase.downloader.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.thread.DownloadRunnable;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.io.File;
import java.util.List;

/**
 * Keeps the download tasks by id and their life cycle (start, pause, resume, restart, cancel);
 * the subclass runs them (doDownload) on its threads.
 */
public abstract class DownloadEngineBase {
    /** Main-thread listeners are told through it. */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<DownloadTask> tasks = new SparseArray<>();

    public abstract boolean isDownloading(int id);

    public abstract void doDownload(int enqueueId, DownloadTask task);

    public abstract void doCancel(int downloadId);

    public abstract List<Integer> getAliveTaskIds();

    private DownloadTask task(int id) {
        synchronized (tasks) {
            return tasks.get(id);
        }
    }

    /**
     * Starts the task, unless its download is running already (then the task's main-thread listener
     * joins it). A download that stopped earlier goes on from its recorded progress.
     */
    public void tryDownload(DownloadTask task) {
        DownloadInfo info = task == null ? null : task.getDownloadInfo();
        if (info == null) {
            return;
        }
        int id = info.getId();
        synchronized (tasks) {
            DownloadTask running = tasks.get(id);
            if (running != null && running != task && isDownloading(id)) {
                if (task.getMainThreadListener() != null) {
                    running.setMainThreadListener(task.getMainThreadListener());
                }
                return;
            }
            tasks.put(id, task);
        }
        CacheStore cache = DownloaderFactory.getDownloadCache();
        DownloadInfo cached = cache.getDownloadInfo(id);
        if (cached != null && cached != info) {
            info.setCurBytes(cached.getCurBytes());
            info.setTotalBytes(cached.getTotalBytes());
            info.seteTag(cached.geteTag());
            info.setChunkCount(cached.getChunkCount());
            info.setFirstDownload(cached.isFirstDownload());
            info.setFirstSuccess(cached.isFirstSuccess());
            info.setDownloadTime(cached.getDownloadTime());
            if (cached.getStatus() == DownloadInfo.STATUS_SUCCEEDED && !new File(info.getTargetFilePath()).isFile()) {
                // the finished file is gone: download it again
                cache.removeChunkInfos(id);
                info.setCurBytes(0);
            }
        }
        info.setCurRetryTime(0);
        cache.updateDownloadInfo(info);
        doDownload(id, task);
    }

    public void pause(int id) {
        DownloadTask t = task(id);
        DownloadRunnable r = t == null ? null : t.getRunnable();
        if (r != null) {
            r.pause();
        }
    }

    public void pauseAll() {
        for (Integer id : getAliveTaskIds()) {
            pause(id);
        }
    }

    public void cancel(int id) {
        DownloadTask t = task(id);
        DownloadRunnable r = t == null ? null : t.getRunnable();
        if (r != null) {
            r.cancel();
        }
        doCancel(id);
    }

    /** Whether a paused or failed download can go on. */
    public boolean canResume(int id) {
        DownloadInfo info = DownloaderFactory.getDownloadCache().getDownloadInfo(id);
        return info != null && !isDownloading(id)
                && (info.getStatus() == DownloadInfo.STATUS_PAUSED || info.getStatus() == DownloadInfo.STATUS_FAILED);
    }

    /** Runs the download again from where it stopped. */
    public void resume(int id) {
        DownloadInfo info = DownloaderFactory.getDownloadCache().getDownloadInfo(id);
        if (info == null || isDownloading(id)) {
            return;
        }
        DownloadTask t = task(id);
        DownloadTask next = new DownloadTask(DownloaderFactory.getAppContext(), info);
        if (t != null) {
            next.mainThreadListener(t.getMainThreadListener())
                    .subThreadListener(t.getSubThreadListener())
                    .depend(t.getDepend())
                    .retryCallback(t.getRetryCallback())
                    .retryCallback(t.getEventDepend())
                    .interceptor(t.getInterceptor());
        }
        DownloaderFactory.getServiceHandler().tryDownload(next);
    }

    /** Drops what was written and downloads from the start. */
    public void restart(int id) {
        DownloadInfo info = DownloaderFactory.getDownloadCache().getDownloadInfo(id);
        if (info == null) {
            return;
        }
        if (isDownloading(id)) {
            cancel(id);
        }
        DownloadUtils.deleteDownloadFile(info.getStatus(), info.getSavePath(), info.getName());
        DownloaderFactory.getDownloadCache().removeChunkInfos(id);
        info.setCurBytes(0);
        info.setStatus(DownloadInfo.STATUS_PAUSED);
        resume(id);
    }

    /** Resumes the download even where it may run only on wifi. */
    public void forceDownload(int id) {
        DownloadInfo info = DownloaderFactory.getDownloadCache().getDownloadInfo(id);
        if (info != null) {
            info.setOnlyWifi(false);
            resume(id);
        }
    }

    public void removeTask(int id) {
        synchronized (tasks) {
            tasks.remove(id);
        }
    }

    /** Sets (or, with null, removes) the main-thread listener of the download's task. */
    public void setDownloadListener(int id, IDownloadListener listener) {
        DownloadTask t = task(id);
        if (t != null) {
            t.setMainThreadListener(listener);
        }
    }

    /** Stops the download and forgets it: its record, its chunks and its partial file. */
    public void clearDownloadData(int id) {
        if (isDownloading(id)) {
            cancel(id);
        }
        CacheStore cache = DownloaderFactory.getDownloadCache();
        DownloadInfo info = cache.getDownloadInfo(id);
        if (info != null && info.getTempFilePath() != null) {
            new File(info.getTempFilePath()).delete();
        }
        cache.removeDownloadInfo(id);
        removeTask(id);
    }
}
