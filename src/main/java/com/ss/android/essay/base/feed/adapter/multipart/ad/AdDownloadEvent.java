package com.ss.android.essay.base.feed.adapter.multipart.ad;

/** Posted on the event bus when the download of an ad's app starts (or its app opens instead). */
public class AdDownloadEvent {
    public final long time;

    public AdDownloadEvent(long time) {
        this.time = time;
    }
}
