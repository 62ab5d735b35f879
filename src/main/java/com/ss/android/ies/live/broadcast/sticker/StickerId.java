package com.ss.android.ies.live.broadcast.sticker;

/**
 * Bean class for a sticker id.
 *
 */
public class StickerId {
    /**
     * Plain holder; nothing here checks the id's range.
     */
    public int stickerId;

    public StickerId(int stickerId) {
        this.stickerId = stickerId;
    }
}
