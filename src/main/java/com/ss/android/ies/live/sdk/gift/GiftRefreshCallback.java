/*
 * Listener that, when a gift list load finishes, starts a new load for a fixed room through
 * GiftLoader.tryLoadGift with its stored load listener. The delivered list itself is not used.
 */
package com.ss.android.ies.live.sdk.gift;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.util.List;

public final class GiftRefreshCallback extends GiftManager.GiftListListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final long roomId;
    final GiftManager.GiftLoadListener callback;

    GiftRefreshCallback(long roomId, GiftManager.GiftLoadListener listener) {
        this.roomId = roomId;
        this.callback = listener;
    }

    @Override
    public void onGiftsLoaded(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, changeQuickRedirect, false, 7872, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, changeQuickRedirect, false, 7872, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // The shared retry count is left as it is here, so this attempt continues counting from
        // earlier attempts; the reset variant clears it first.
        GiftManager.GiftLoader.tryLoadGift(this.roomId, this.callback);
    }
}
