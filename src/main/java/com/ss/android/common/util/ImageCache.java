package com.ss.android.common.util;

/**
 * A cancel token shared by the downloads of one screen or task: once cancelled (cancel, stop,
 * clear or release, as the owner ends), the downloads that hold it stop early and fail
 * (see NetworkUtils.downloadFile).
 */
public class ImageCache {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Stops the downloads of a screen that was left. */
    public void stop() {
        cancel();
    }

    /** Ends the downloads of an adapter that drops its items. */
    public void clear() {
        cancel();
    }

    /** Ends the downloads of a screen that is destroyed. */
    public void release() {
        cancel();
    }
}
