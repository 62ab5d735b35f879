/*
 * Sends one gift by id to a room as a Callable task; call() delegates to sendGift(), which goes
 * through the repository's api unless a Robust patch replaces it.
 */
package com.ss.android.ies.live.sdk.gift.mvp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;

import java.util.concurrent.Callable;

public class SendGiftTask implements Callable {
    public static ChangeQuickRedirect redirector;
    final GiftService repository;
    final long roomId;
    final long giftId;

    SendGiftTask(GiftService repository, long roomId, long giftId) {
        this.repository = repository;
        this.roomId = roomId;
        this.giftId = giftId;
    }

    @Override
    public Object call() throws Exception {
        return sendGift();
    }

    public SendGiftResult sendGift() throws Exception {
        // A positive repository.timeout selects the overload that passes it along; for 0 or a
        // negative value the overload without a timeout is used.
        return PatchProxy.isSupport(new Object[0], this, redirector, false, 7820, new Class[0], SendGiftResult.class) ? (SendGiftResult) PatchProxy.accessDispatch(new Object[0], this, redirector, false, 7820, new Class[0], SendGiftResult.class) : repository.timeout > 0 ? repository.api.sendGift(roomId, giftId, repository.timeout) : repository.api.sendGift(roomId, giftId);
    }
}
