/*
 * Retry-needless failure that compares a required size with a recommended size, keeping both in
 * final fields and writing them into the message, required first.
 */
package com.ss.android.socialbase.downloader.exception;

public class DownloadRecommandSizeOverflowException extends DownloadRetryNeedlessException{

    private final long recommandSize;
    private final long requiredSpaceBytes;

    public DownloadRecommandSizeOverflowException(long recommandSize,long requiredSpace) {
        super(String.format("space is not enough reqired space is : %d but recommandSize space is :%d",
                requiredSpace, recommandSize));
        this.recommandSize = recommandSize;
        this.requiredSpaceBytes = requiredSpace;
    }
}
