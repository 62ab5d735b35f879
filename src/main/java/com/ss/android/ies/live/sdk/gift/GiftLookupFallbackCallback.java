/*
 * Gift-list callback that, once a list load finishes, repeats the lookup of one gift id through
 * GiftManager.GiftLookup.tryFetchGift and reports to the stored GiftCallback. It does not reset
 * GiftLookup.retryCount, so the count built up before this load stays in effect.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.util.List;

public final class GiftLookupFallbackCallback extends GiftManager.GiftListCallback {
    public static ChangeQuickRedirect patchRedirect;
    final long giftId;
    final GiftManager.GiftCallback callback;

    GiftLookupFallbackCallback(long giftId, GiftManager.GiftCallback callback) {
        this.giftId = giftId;
        this.callback = callback;
    }

    @Override
    public void onGiftListLoaded(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, patchRedirect, false, 7461, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, patchRedirect, false, 7461, new Class[]{List.class}, Void.TYPE);
        } else {
            // The loaded list itself is not used; only the fact that a load finished triggers the
            // lookup.
            GiftManager.GiftLookup.tryFetchGift(this.giftId, this.callback);
        }
    }
}
