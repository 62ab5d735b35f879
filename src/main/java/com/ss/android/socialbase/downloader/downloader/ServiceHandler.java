package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.content.Intent;

import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.lang.ref.WeakReference;

/** Runs downloads inside DownloadService: the service hands on its life cycle, tasks come in. */
public interface ServiceHandler {
    void setServiceReference(WeakReference<DownloadService> serviceWeakReference);

    void startForeground(int id, Notification notification);

    void stopForeground(boolean removeNotification);

    void onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    void tryDownload(DownloadTask task);
}
