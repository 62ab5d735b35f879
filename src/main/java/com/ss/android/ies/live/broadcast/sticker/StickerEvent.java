/*
 * Carries a sticker id and a download status code for posting on the event bus.
 */
package com.ss.android.ies.live.broadcast.sticker;

public class StickerEvent {
    public int stickerId;
    public int status;

    StickerEvent(int stickerId, int status) {
        this.stickerId = stickerId;
        this.status = status;
    }
}
