package com.ss.android.socialbase.downloader.impls;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.IDownloadDepend;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Download hooks that also shape the url and hear the outcome. */
public interface IDefaultDownloadDepend extends IDownloadDepend {
    /** The url to fetch, e.g. with the app's common params added. */
    String addCommonParams(String url, boolean post);

    /** Told once the download ended (succeeded or not). */
    void onPostDownload(Context context, DownloadInfo info, boolean succeeded, Exception error);
}
