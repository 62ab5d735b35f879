/*
 * Gift-list callback that restarts a single-gift lookup after a list load, first zeroing the
 * static GiftLookup.retryCount so the new attempt begins with a fresh count.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.util.List;

public final class GiftLookupRetryCallback extends GiftManager.GiftListCallback {
    public static ChangeQuickRedirect patchRedirect;
    final long giftId;
    final GiftManager.GiftCallback callback;

    GiftLookupRetryCallback(long giftId, GiftManager.GiftCallback callback) {
        this.giftId = giftId;
        this.callback = callback;
    }

    @Override
    public void onGiftListLoaded(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, patchRedirect, false, 7460, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, patchRedirect, false, 7460, new Class[]{List.class}, Void.TYPE);
        } else {
            // Zeroed before the call so the lookup it starts sees the fresh count; since the field
            // is static, this also resets the count for any other lookup in progress.
            GiftManager.GiftLookup.retryCount = 0;
            GiftManager.GiftLookup.tryFetchGift(this.giftId, this.callback);
        }
    }
}
