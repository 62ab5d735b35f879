package com.ss.android.saveu.plugin;

/** Lets a timed-out download be tried again a few times, waiting longer each time. */
public class RetryHandler {
    static final int MAX_RETRIES = 3;
    static final long BASE_DELAY_MS = 1000;

    private int retries;

    public void checkRetry() throws DownloadRetryException {
        if (retries >= MAX_RETRIES) {
            throw new DownloadRetryException("gave up after " + retries + " retries");
        }
        retries++;
        try {
            Thread.sleep(BASE_DELAY_MS * retries);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DownloadRetryException("interrupted");
        }
    }
}
