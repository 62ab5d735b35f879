package com.ss.android.ies.live.sdk.event;

/** Posted when the resource package of a gift has been fetched. */
public class GiftResourceEvent {
    private final long giftId;

    public GiftResourceEvent(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }
}
