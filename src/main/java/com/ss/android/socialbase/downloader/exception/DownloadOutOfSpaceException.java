/*
 * Retry-needless failure that reports too little storage, keeping the available and required byte
 * counts in read-only fields and writing both into its message.
 */
package com.ss.android.socialbase.downloader.exception;

public class DownloadOutOfSpaceException extends DownloadRetryNeedlessException{

    private final long requiredSpaceBytes;
    private final long avaliableSpaceBytes;

    /**
     * Arguments come available first, then required, but the message prints the required size
     * first.
     */
    public DownloadOutOfSpaceException(long avaliableSpace,long requiredSpace) {
        super(String.format("space is not enough reqired space is : %d but avaliable space is :%d",
                requiredSpace, avaliableSpace));
        this.avaliableSpaceBytes = avaliableSpace;
        this.requiredSpaceBytes = requiredSpace;
    }


    public long getAvaliableSpaceBytes() {
        return avaliableSpaceBytes;
    }

    public long getRequiredSpaceBytes() {
        return requiredSpaceBytes;
    }
}
