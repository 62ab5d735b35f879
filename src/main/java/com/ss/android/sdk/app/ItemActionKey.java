/*
 * Immutable holder that pairs an item's ids with an action type and an ad id in final fields.
 */
package com.ss.android.sdk.app;

import com.ss.android.sdk.ItemIdInfo;

public class ItemActionKey {
    public final ItemIdInfo itemId;
    public final int actionType;
    public final long adId;

    public ItemActionKey(ItemIdInfo itemId, int actionType, long adId) {
        this.itemId = itemId;
        this.actionType = actionType;
        this.adId = adId;
    }
}
