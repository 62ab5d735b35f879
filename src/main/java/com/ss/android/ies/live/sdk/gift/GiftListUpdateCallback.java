/*
 * Listener that hands a newly loaded gift list to its manager through setGifts.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.util.List;

public class GiftListUpdateCallback extends GiftManager.GiftListListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    final GiftManager manager;

    GiftListUpdateCallback(GiftManager manager) {
        this.manager = manager;
    }

    @Override
    public void onGiftsLoaded(List<Gift> giftList) {
        if (PatchProxy.isSupport(new Object[]{giftList}, this, changeQuickRedirect, false, 7832, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{giftList}, this, changeQuickRedirect, false, 7832, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Null and empty lists are ignored, so a load that returns nothing keeps the manager's
        // previous gifts instead of clearing them.
        if (giftList != null && !giftList.isEmpty()) {
            this.manager.setGifts(giftList);
        }
    }
}
