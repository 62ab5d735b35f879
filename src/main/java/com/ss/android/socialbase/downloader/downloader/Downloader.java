/*
 * Exposes the downloader as one process-wide object. getInstance sets up DownloaderFactory once
 * and keeps the app context. The read and control calls go straight to a DownloadManagerFacade
 * that is made on first use; only the file check is answered here. New downloads do not go through
 * the instance: with() returns a fresh DownloadTask builder, whose download() starts the work.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.impls.DownloadManagerFacade;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.io.File;
import java.util.List;

/**
 * The downloader of the app: Downloader.with(context).url(..).name(..).savePath(..).download()
 * starts one; getInstance(context) asks about and steers the downloads by id.
 */
public class Downloader {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile Downloader instance;
    private final Context context;
    private volatile DownloadFacade facade;

    private Downloader(Context context) {
        this.context = context;
    }

    public static Downloader getInstance(Context context) {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    // The first caller's context sets up the factory; later callers get the same
                    // instance, whatever context they pass.
                    DownloaderFactory.init(context);
                    // Takes the factory's context rather than the argument, so the singleton holds
                    // the application context when there is one.
                    instance = new Downloader(DownloaderFactory.getAppContext());
                }
            }
        }
        return instance;
    }

    /** A new download request. */
    public static DownloadTask with(Context context) {
        // Set up here as well, so a download can be built before getInstance was ever called.
        DownloaderFactory.init(context);
        return new DownloadTask(context);
    }

    public static void init(DownloaderConfiguration configuration) {
        // A null configuration is ignored, and a configuration without a chunk strategy leaves the
        // current strategy in place.
        DownloaderFactory.setConfiguration(configuration);
    }

    private DownloadFacade facade() {
        // Lazily made with double-checked locking on this instance; the volatile field makes the
        // new facade visible to other threads.
        if (facade == null) {
            synchronized (this) {
                if (facade == null) {
                    facade = new DownloadManagerFacade();
                }
            }
        }
        return facade;
    }

    public Context getContext() {
        return context;
    }

    public DownloadInfo getDownloadInfo(int id) {
        return facade().getDownloadInfo(id);
    }

    public DownloadInfo getDownloadInfo(String url, String savePath) {
        return facade().findDownloadInfo(url, savePath);
    }

    public List<DownloadInfo> getSuccessedDownloadInfosWithMimeType(String mimeType) {
        return facade().getSuccessfulDownloadInfos(mimeType);
    }

    public List<DownloadInfo> getUnfinishedDownloadInfosWithMimeType(String mimeType) {
        return facade().getUnfinishedDownloadInfos(mimeType);
    }

    /** Whether the download succeeded but its file has since gone. */
    public boolean isDownloadSuccessAndFileNotExist(DownloadInfo info) {
        // A null target path counts as a missing file. Only STATUS_SUCCEEDED is checked, so a
        // paused download whose partial file is gone gives false.
        return info != null && info.getStatus() == DownloadInfo.STATUS_SUCCEEDED
                && (info.getTargetFilePath() == null || !new File(info.getTargetFilePath()).exists());
    }

    public boolean isDownloading(int id) {
        return facade().isDownloading(id);
    }

    public int getStatus(int id) {
        return facade().getStatus(id);
    }

    public long getCurBytes(int id) {
        return facade().getCurBytes(id);
    }

    public boolean canResume(int id) {
        return facade().canResume(id);
    }

    public void resume(int id) {
        facade().resume(id);
    }

    public void restart(int id) {
        facade().restart(id);
    }

    public void pause(int id) {
        facade().pause(id);
    }

    public void pauseAll() {
        facade().pauseAll();
    }

    public void cancel(int id) {
        facade().cancel(id);
    }

    public void forceDownload(int id) {
        facade().forceDownload(id);
    }

    public void clearDownloadData(int id) {
        facade().clearDownloadData(id);
    }

    public boolean deleteDownload(DownloadInfo info) {
        return facade().deleteDownload(info);
    }

    /** Sets the listener told on the main thread about the download. */
    public void setMainThreadListener(int id, IDownloadListener listener) {
        facade().setDownloadListener(id, listener);
    }

    public void removeTaskMainListener(int id) {
        // Clears the task's main-thread listener through setDownloadListener(id, null); the
        // download itself is not stopped.
        facade().setDownloadListener(id, null);
    }
}
