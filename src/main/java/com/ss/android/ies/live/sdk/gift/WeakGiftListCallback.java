/*
 * Gift-list callback that reaches the caller's callback only through a weak reference, so a
 * pending load does not keep that caller alive. A non-empty list goes to the manager's updateGifts
 * and is saved as JSON in shared preferences, which CachedGiftListLoader reads back later. The
 * caller then receives manager.gifts rather than the raw argument, and fast gift ids become
 * manager gift events.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 弱引用获取礼物列表
 */
public class WeakGiftListCallback extends GiftManager.GiftListCallback {
    public static ChangeQuickRedirect patchRedirect;
    final GiftManager manager;
    final WeakReference callbackRef;

    WeakGiftListCallback(GiftManager manager, WeakReference callbackRef) {
        this.manager = manager;
        this.callbackRef = callbackRef;
    }

    @Override
    public void onGiftListLoaded(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, patchRedirect, false, 7454, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, patchRedirect, false, 7454, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Null or empty results skip both the update and the cache write, so the stored JSON is
        // not overwritten with an empty list.
        if (gifts != null && !gifts.isEmpty()) {
            manager.updateGifts(gifts);
            SharePrefCache.inst().setGiftListJsonString(Gift.toJson(manager.gifts));
        }
        // The caller may already have been collected, in which case nobody is notified; if it is
        // alive it still gets manager.gifts even when the load returned nothing, that is, the list
        // held before.
        GiftManager.GiftListCallback callback = callbackRef == null ? null : (GiftManager.GiftListCallback) callbackRef.get();
        if (callback != null) {
            callback.onGiftListLoaded(manager.gifts);
        }
    }

    @Override
    public void onFastGiftId(long giftId) {
        if (PatchProxy.isSupport(new Object[]{new Long(giftId)}, this, patchRedirect, false, 7455, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(giftId)}, this, patchRedirect, false, 7455, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            // Posted to the manager whether or not the weakly held callback is still alive.
            this.manager.postGiftEvent(giftId);
        }
    }
}
