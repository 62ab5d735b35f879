package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.http.legacy.Header;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;

import java.util.List;

/** A request to download an app (an apk that an ad or a page offers), built with setters. */
public class AppDownloadRequest {
    private final Context context;
    private final String url;
    private String name;
    private String extra;
    private IDownloadListener listener;
    private List<Header> headers;
    private String mimeType;
    private boolean onlyWifi;
    private String logExtra;
    private boolean showNotification = true;

    public AppDownloadRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /** The app's name (the file is named after it). */
    public AppDownloadRequest setName(String name) {
        this.name = name;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    /** The caller's data of the download (JSON text), kept with it. */
    public AppDownloadRequest setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public IDownloadListener getListener() {
        return listener;
    }

    /** Told on the main thread how the download goes. */
    public AppDownloadRequest setListener(IDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** The file's type as the page served it. */
    public AppDownloadRequest setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public AppDownloadRequest setHeaders(List<Header> headers) {
        this.headers = headers;
        return this;
    }

    /** Whether the download may only run on Wi-Fi (the downloader waits for Wi-Fi). */
    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public AppDownloadRequest onlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }

    /** Whether the download is meant to show in the notification bar. */
    public boolean isShowNotification() {
        return showNotification;
    }

    public AppDownloadRequest showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /** The ad's log extra, kept with the request of an ad's app download. */
    public String getLogExtra() {
        return logExtra;
    }

    public AppDownloadRequest setLogExtra(String logExtra) {
        this.logExtra = logExtra;
        return this;
    }
}
