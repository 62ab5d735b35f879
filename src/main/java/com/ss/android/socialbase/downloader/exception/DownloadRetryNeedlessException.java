/*
 * Unchecked base exception, carrying only a message, that the Wi-Fi, space and size failures
 * extend.
 */
package com.ss.android.socialbase.downloader.exception;

public class DownloadRetryNeedlessException extends RuntimeException {

    public DownloadRetryNeedlessException(String message) {
        super(message);
    }
}
