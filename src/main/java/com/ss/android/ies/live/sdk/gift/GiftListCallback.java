/*
 * Receives the parsed gift list from GiftListHandler on that handler's thread. It installs a
 * non-empty list into GiftManager and then passes the manager's list to the listener that started
 * the fetch, if that listener can still be reached. The fast gift id that GiftListHandler delivers
 * next is handed to the manager, which turns it into a GiftEvent.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Applies a fetched gift list to the manager and forwards it to the listener.
 */
public class GiftListCallback extends GiftManager.GiftListListener {
    public static ChangeQuickRedirect patchRedirect;
    final GiftManager manager;
    /**
     * Held weakly, so a listener that is collected before the fetch completes gets no callback. A
     * null listener from loadGifts() is wrapped too, and get() then returns null.
     */
    final WeakReference<GiftManager.GiftListListener> listenerRef;

    GiftListCallback(GiftManager manager, WeakReference<GiftManager.GiftListListener> listenerRef) {
        this.manager = manager;
        this.listenerRef = listenerRef;
    }

    @Override
    // com.ss.android.ies.live.sdk.gift.GiftManager.GiftListListener
    public void onGiftsLoaded(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, patchRedirect, false, 7853, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, patchRedirect, false, 7853, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // A null or empty list leaves the previous gifts in place, and GiftListHandler sends an
        // empty list when the fetch failed. The listener still receives the existing list below.
        if (gifts != null && !gifts.isEmpty()) {
            this.manager.setGifts(gifts);
            this.manager.prefetchResources(gifts);
            // Serialises the manager's list after setGifts, so the stored JSON matches what is now
            // in memory. This overwrites the raw JSON that GiftListHandler stored just before.
            SharePrefCache.inst().setGiftListJsonString(Gift.toJson(this.manager.gifts));
        }
        if (this.listenerRef != null) {
            GiftManager.GiftListListener listener = this.listenerRef.get();
            if (listener != null) {
                // Passes the manager's own list, not a copy, so a later setGifts changes what the
                // listener holds.
                listener.onGiftsLoaded(this.manager.gifts);
            }
        }
    }

    @Override
    // com.ss.android.ies.live.sdk.gift.GiftManager.GiftListListener
    public void onGiftUnavailable(long giftId) {
        if (PatchProxy.isSupport(new Object[]{new Long(giftId)}, this, patchRedirect, false, 7854, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(giftId)}, this, patchRedirect, false, 7854, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            // GiftListHandler calls this after onGiftsLoaded, so the lookup in postGiftEvent
            // already sees the new list.
            this.manager.postGiftEvent(giftId);
        }
    }
}
