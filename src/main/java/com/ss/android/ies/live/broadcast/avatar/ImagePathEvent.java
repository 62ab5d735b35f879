/*
 * Event carrying the local image path, posted when an upload begins.
 */
package com.ss.android.ies.live.broadcast.avatar;

public class ImagePathEvent {
    private String path;

    public ImagePathEvent() {
    }

    public ImagePathEvent(String path) {
        this.path = path;
    }
}
