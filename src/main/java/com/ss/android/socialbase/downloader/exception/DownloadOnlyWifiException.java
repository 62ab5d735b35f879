/*
 * Unchecked retry-needless failure with a fixed Wi-Fi-only download message.
 */
package com.ss.android.socialbase.downloader.exception;

public class DownloadOnlyWifiException extends DownloadRetryNeedlessException {

    public DownloadOnlyWifiException() {
        super("download only wifi");
    }
}
