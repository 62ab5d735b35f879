/*
 * Gift-list callback that passes a freshly loaded list to the manager's updateGifts.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.util.List;

public class GiftListRefreshCallback extends GiftManager.GiftListCallback {
    public static ChangeQuickRedirect patchRedirect;
    final GiftManager manager;

    GiftListRefreshCallback(GiftManager manager) {
        this.manager = manager;
    }

    @Override
    public void onGiftListLoaded(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, patchRedirect, false, 7458, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, patchRedirect, false, 7458, new Class[]{List.class}, Void.TYPE);
        } else if (gifts != null) {
            if (!gifts.isEmpty()) {
                this.manager.updateGifts(gifts);
            }
        }
    }
}
