package com.ss.android.newmedia.download;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Follows one app download for a page: progress in steps of 20% (the first report at 3%) and the
 * finish, handed on to the page's event handler by the download's url.
 */
public class AppDownloadListener extends AbsDownloadListener {
    private static final int MIN_PERCENT_STEP = 20;
    private final AppDownloadEventHandler handler;
    private int lastPercent;

    public AppDownloadListener(AppDownloadEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onProgress(DownloadInfo info) {
        if (handler == null || info == null || info.getTotalBytes() <= 0) {
            return;
        }
        int percent = (int) (100 * info.getCurBytes() / info.getTotalBytes());
        if (percent - lastPercent >= MIN_PERCENT_STEP || (lastPercent == 0 && percent >= 3)) {
            lastPercent = percent;
            handler.onDownloadProgress(info.getUrl(), percent);
        }
    }

    @Override
    public void onSuccessed(DownloadInfo info) {
        if (handler != null && info != null) {
            handler.onDownloadCompleted(info.getUrl());
        }
    }
}
