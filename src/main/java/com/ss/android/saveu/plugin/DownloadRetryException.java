package com.ss.android.saveu.plugin;

/** Thrown when a timed-out download may not be tried again. */
public class DownloadRetryException extends Exception {
    public DownloadRetryException(String message) {
        super(message);
    }
}
