package com.ss.android.ies.live.broadcast.verify.event;

/**
 * Posted on EventBus once a photo slot of the verification form has uploaded its picture: the
 * server's uri of the picture and the request code that tells the slots apart.
 */
public class VerifyPicSelected {
    public final String path;
    public final int requestCode;

    public VerifyPicSelected(String path, int requestCode) {
        this.path = path;
        this.requestCode = requestCode;
    }
}
