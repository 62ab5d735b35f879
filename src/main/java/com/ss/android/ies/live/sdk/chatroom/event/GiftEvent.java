/*
 * Event wrapping one Gift that the constructor sets and getGift returns; a null gift is not
 * rejected.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

import com.ss.android.ies.live.sdk.gift.model.Gift;

public class GiftEvent {
    private Gift gift;

    public GiftEvent(Gift gift) {
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }
}
