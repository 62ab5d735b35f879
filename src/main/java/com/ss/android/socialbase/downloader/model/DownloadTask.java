/*
 * Collects a download request through chained setters, each of which returns the task. download()
 * turns the request into a DownloadInfo and keeps it, so later calls reuse the same record. The
 * task also carries the listeners and hooks for the run. The engine stores it by download id, and
 * pause and cancel reach the current run through getRunnable. The second constructor wraps an
 * existing DownloadInfo, so resume and restart can run a download again with the old task's hooks
 * copied over.
 */
package com.ss.android.socialbase.downloader.model;

import android.content.Context;

import com.ss.android.http.legacy.header.HttpParam;
import com.ss.android.socialbase.downloader.depend.DownloadEventDepend;
import com.ss.android.socialbase.downloader.depend.DownloadRetryCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadDepend;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadInterceptor;
import com.ss.android.socialbase.downloader.downloader.DownloaderFactory;
import com.ss.android.socialbase.downloader.thread.DownloadRunnable;

import java.util.List;

/**
 * One download request, built with Downloader.with(context).url(..).name(..).savePath(..) ...
 * .download(), and the hooks it runs with.
 */
public class DownloadTask {
    private final Context context;
    private String url;
    private String name;
    private String savePath;
    private String mimeType;
    private String extra;
    private List<HttpParam> extraHeaders;
    private List<String> backUpUrls;
    private int retryCount;
    private int maxBytes;
    private boolean onlyWifi;
    private IDownloadListener mainThreadListener;
    private IDownloadListener subThreadListener;
    private IDownloadDepend depend;
    private DownloadRetryCallback retryCallback;
    private DownloadEventDepend eventDepend;
    private IDownloadInterceptor interceptor;
    private DownloadInfo downloadInfo;
    /**
     * volatile so a pause or cancel on another thread sees the current runnable without locking.
     */
    private volatile DownloadRunnable runnable;

    public DownloadTask(Context context) {
        // Keeps the application context when the platform gives one, so the task does not hold on
        // to an Activity; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** A task that runs an existing download again (resume or restart). */
    public DownloadTask(Context context, DownloadInfo info) {
        // The info must not be null, since its url, name and savePath are read here. download()
        // will then use this info instead of building a new one.
        this(context);
        this.downloadInfo = info;
        this.url = info.getUrl();
        this.name = info.getName();
        this.savePath = info.getSavePath();
    }

    public DownloadTask url(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask name(String name) {
        this.name = name;
        return this;
    }

    public DownloadTask savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadTask mimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public DownloadTask extra(String extra) {
        this.extra = extra;
        return this;
    }

    public DownloadTask extraHeaders(List<HttpParam> headers) {
        this.extraHeaders = headers;
        return this;
    }

    public DownloadTask backUpUrls(List<String> urls) {
        this.backUpUrls = urls;
        return this;
    }

    /** How many times a failed download is tried again. */
    public DownloadTask retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public DownloadTask maxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
        return this;
    }

    /** When true the download runs only on wifi (it fails with DownloadOnlyWifiException otherwise). */
    public DownloadTask onlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }

    /** A listener told on the main thread. */
    public DownloadTask mainThreadListener(IDownloadListener listener) {
        this.mainThreadListener = listener;
        return this;
    }

    /** A listener told on the download's own thread. */
    public DownloadTask subThreadListener(IDownloadListener listener) {
        this.subThreadListener = listener;
        return this;
    }

    public DownloadTask depend(IDownloadDepend depend) {
        this.depend = depend;
        return this;
    }

    public DownloadTask retryCallback(DownloadRetryCallback callback) {
        this.retryCallback = callback;
        return this;
    }

    /**
     * This overload of retryCallback takes a DownloadEventDepend and fills eventDepend, not
     * retryCallback, so one task can carry both; resume copies them this way.
     */
    public DownloadTask retryCallback(DownloadEventDepend callback) {
        this.eventDepend = callback;
        return this;
    }

    public DownloadTask interceptor(IDownloadInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Starts the download (or joins the one running for the same url and folder) and returns its
     * id; 0 when url, name or savePath is missing.
     */
    public int download() {
        // Empty strings count as missing. In that case 0 is returned before the factory or the
        // service is touched.
        if (url == null || url.isEmpty() || name == null || name.isEmpty() || savePath == null
                || savePath.isEmpty()) {
            return 0;
        }
        DownloaderFactory.init(context);
        // Builder values are copied into an info only here, on the first call. On later calls, or
        // for a task made from an existing DownloadInfo, the stored info is used as it is.
        if (downloadInfo == null) {
            // The id depends on url and savePath only, not on name. Two requests for one url into
            // one folder share an id, and the engine moves the second one's listener onto the
            // running first.
            int id = DownloaderFactory.getDownloadId(url, savePath);
            DownloadInfo info = new DownloadInfo(id, url, name, savePath);
            info.setMimeType(mimeType);
            info.setExtra(extra);
            info.setExtraHeaders(extraHeaders);
            info.setBackUpUrls(backUpUrls);
            info.setRetryCount(retryCount);
            info.setMaxBytes(maxBytes);
            info.setOnlyWifi(onlyWifi);
            downloadInfo = info;
        }
        DownloaderFactory.getServiceHandler().tryDownload(this);
        // Returns the info's id; for a task built from an existing DownloadInfo, that is the old
        // download's id.
        return downloadInfo.getId();
    }

    public Context getContext() {
        return context;
    }

    public int getDownloadId() {
        // 0 until download() or the second constructor has supplied an info.
        return downloadInfo == null ? 0 : downloadInfo.getId();
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo info) {
        this.downloadInfo = info;
    }

    public IDownloadListener getMainThreadListener() {
        return mainThreadListener;
    }

    public void setMainThreadListener(IDownloadListener listener) {
        // The engine calls this to move a new request's listener onto a running task;
        // setDownloadListener also calls it, and passing null there removes the listener.
        this.mainThreadListener = listener;
    }

    public IDownloadListener getSubThreadListener() {
        return subThreadListener;
    }

    public IDownloadDepend getDepend() {
        return depend;
    }

    public DownloadRetryCallback getRetryCallback() {
        return retryCallback;
    }

    public DownloadEventDepend getEventDepend() {
        return eventDepend;
    }

    /** The runnable of the task's current run (null before it is queued). */
    public DownloadRunnable getRunnable() {
        return runnable;
    }

    public void setRunnable(DownloadRunnable runnable) {
        this.runnable = runnable;
    }

    public IDownloadInterceptor getInterceptor() {
        return interceptor;
    }
}
