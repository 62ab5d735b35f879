package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

/** The states of an app download, in the groups the buttons show. */
public final class AppDownloadStatus {
    /** Not started (or canceled). */
    public static final int GROUP_IDLE = 0;
    /** Waiting, connecting or downloading. */
    public static final int GROUP_DOWNLOADING = 1;
    public static final int GROUP_PAUSED = 2;
    public static final int GROUP_FAILED = 3;
    public static final int GROUP_DONE = 4;

    private AppDownloadStatus() {
    }

    /** The group of a downloader status (see DownloadInfo). */
    public static int getStatusGroup(int status) {
        switch (status) {
            case DownloadInfo.STATUS_PENDING:
            case DownloadInfo.STATUS_CONNECTED:
            case DownloadInfo.STATUS_DOWNLOADING:
            case DownloadInfo.STATUS_RETRY:
                return GROUP_DOWNLOADING;
            case DownloadInfo.STATUS_PAUSED:
                return GROUP_PAUSED;
            case DownloadInfo.STATUS_FAILED:
                return GROUP_FAILED;
            case DownloadInfo.STATUS_SUCCEEDED:
                return GROUP_DONE;
            default:
                return GROUP_IDLE;
        }
    }

    /** Whether the app in the downloaded apk (savePath/name) is installed. */
    public static boolean isApkInstalled(Context context, String savePath, String name) {
        if (savePath == null || name == null) {
            return false;
        }
        return DownloadFileUtils.isApkInstalled(context, new File(savePath, name).getPath());
    }
}
