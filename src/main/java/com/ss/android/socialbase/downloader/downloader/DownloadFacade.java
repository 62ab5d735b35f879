/*
 * Declares the calls that steer and query downloads by their int id: pausing, resuming, restarting
 * and cancelling, reading progress and stored DownloadInfo records, and clearing or deleting a
 * download's data.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/** What the app may ask of the downloads (Downloader forwards to it). */
public interface DownloadFacade {
    void pause(int id);

    void cancel(int id);

    boolean canResume(int id);

    void resume(int id);

    void restart(int id);

    void pauseAll();

    List<DownloadInfo> getUnfinishedDownloadInfos(String mimeType);

    long getCurBytes(int id);

    int getStatus(int id);

    boolean isDownloading(int id);

    DownloadInfo getDownloadInfo(int id);

    DownloadInfo findDownloadInfo(String url, String savePath);

    List<DownloadInfo> getSuccessfulDownloadInfos(String mimeType);

    void clearDownloadData(int id);

    void forceDownload(int id);

    void removeTask(int id);

    void setDownloadListener(int id, IDownloadListener listener);

    boolean deleteDownload(DownloadInfo info);

    /**
     * ServiceHandler declares the same pair of foreground calls with the same arguments.
     * startForeground takes a download id together with the notification to show.
     */
    void startForeground(int id, Notification notification);

    void stopForeground(boolean removeNotification);
}
