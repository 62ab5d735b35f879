/*
 * Gives every IDownloadListener callback an empty body, so a subclass overrides only the events it
 * needs and all others do nothing; onFirstStart keeps the interface's own empty default.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** A download listener that ignores what it does not override. */
public abstract class AbsDownloadListener implements IDownloadListener {
    @Override
    public void onPrepare(DownloadInfo info) {
    }

    @Override
    public void onStart(DownloadInfo info) {
    }

    @Override
    public void onProgress(DownloadInfo info) {
    }

    @Override
    public void onPause(DownloadInfo info) {
    }

    @Override
    public void onSuccessed(DownloadInfo info) {
    }

    @Override
    public void onFailed(DownloadInfo info, Exception e) {
    }

    @Override
    public void onCanceled(DownloadInfo info) {
    }
}
