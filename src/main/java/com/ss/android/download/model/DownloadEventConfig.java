package com.ss.android.download.model;

/** How a page reports the events of the app downloads it starts (see DownloadEvent). */
public interface DownloadEventConfig extends com.ss.android.download.DownloadEvent.DownloadEventConfig {
}
