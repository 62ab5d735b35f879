package com.ss.ugc.live.gift.resource.exception;

/** A gift resource could not be had: download failed, bytes did not match the md5, unpacking failed. */
public class BaseGetResourceException extends Exception {
    private final long resourceId;

    public BaseGetResourceException(long resourceId, String message, Throwable cause) {
        super(message, cause);
        this.resourceId = resourceId;
    }

    public long getResourceId() {
        return resourceId;
    }
}
