package com.ss.android.download;

/** The events of the app downloads that ads and web pages start. */
public final class DownloadEvent {
    private DownloadEvent() {
    }

    /** How a page reports the events of the downloads it starts (its labels and extra data). */
    public interface DownloadEventConfig {
    }
}
