package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.header.HttpParam;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app downloads (apks that ads and pages offer) on the app's downloader: start, find by url,
 * the action of a tap on a download's button (pause, resume, install), install.
 */
public class AppDownloaderHolder {
    static final String MIME_APK = "application/vnd.android.package-archive";
    private static final AppDownloaderHolder INSTANCE = new AppDownloaderHolder();

    public static AppDownloaderHolder getInstance() {
        return INSTANCE;
    }

    /** The folder apks go to. */
    static String saveDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "downloads");
        }
        return dir.getPath();
    }

    static String fileName(String url, String name) {
        String base = !TextUtils.isEmpty(name) ? name : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(base)) {
            base = "app";
        }
        base = base.replaceAll("[\\\\/:*?\"<>|]", "_");
        return base.endsWith(".apk") ? base : base + ".apk";
    }

    /** Starts (or joins) the download of the request's app; returns its id, 0 when it can't start. */
    public int addDownloadTask(AppDownloadRequest request) {
        if (request == null || request.getContext() == null || TextUtils.isEmpty(request.getUrl())) {
            return 0;
        }
        Context ctx = request.getContext();
        List<HttpParam> headers = new ArrayList<>();
        if (request.getHeaders() != null) {
            for (Header h : request.getHeaders()) {
                if (h != null && !TextUtils.isEmpty(h.getName())) {
                    headers.add(new HttpParam(h.getName(), h.getValue()));
                }
            }
        }
        return Downloader.with(ctx).url(request.getUrl()).name(fileName(request.getUrl(), request.getName()))
                .savePath(saveDir(ctx)).mimeType(MIME_APK).extra(request.getExtra()).extraHeaders(headers)
                .onlyWifi(request.isOnlyWifi()).retryCount(3).mainThreadListener(request.getListener()).download();
    }

    /** The download of the url, or null when it never started. */
    public DownloadInfo getDownloadInfo(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return Downloader.getInstance(context).getDownloadInfo(url, saveDir(context));
    }

    public DownloadInfo findByUrl(Context context, String url) {
        return getDownloadInfo(context, url);
    }

    /**
     * What a tap on the download's button does in its status: a running download pauses, a paused
     * or failed one goes on, a finished one installs.
     */
    public void handleStatusClick(Context context, int id, int status) {
        if (context == null || id == 0) {
            return;
        }
        Downloader d = Downloader.getInstance(context);
        switch (AppDownloadStatus.getStatusGroup(status)) {
            case AppDownloadStatus.GROUP_DOWNLOADING:
                d.pause(id);
                break;
            case AppDownloadStatus.GROUP_PAUSED:
            case AppDownloadStatus.GROUP_FAILED:
                d.resume(id);
                break;
            case AppDownloadStatus.GROUP_DONE:
                install(context, id);
                break;
            default:
                break;
        }
    }

    /** Goes on with a download that stopped (paused or failed); others are left as they are. */
    public void resumeDownload(Context context, int id, int status) {
        if (context == null || id == 0) {
            return;
        }
        int group = AppDownloadStatus.getStatusGroup(status);
        if (group == AppDownloadStatus.GROUP_PAUSED || group == AppDownloadStatus.GROUP_FAILED) {
            Downloader.getInstance(context).resume(id);
        }
    }

    /** A download's status changed: a finished one is installed. */
    public void handleDownloadStatus(Context context, int id, int status) {
        if (status == DownloadInfo.STATUS_SUCCEEDED) {
            install(context, id);
        }
    }

    public void updateStatus(Context context, int id, int status) {
        handleStatusClick(context, id, status);
    }

    /** Opens the system installer for the downloaded apk; false when there is no file. */
    public static boolean install(Context context, int id) {
        if (context == null) {
            return false;
        }
        DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(id);
        if (info == null || info.getStatus() != DownloadInfo.STATUS_SUCCEEDED || info.getTargetFilePath() == null) {
            return false;
        }
        File apk = new File(info.getTargetFilePath());
        if (!apk.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), MIME_APK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
