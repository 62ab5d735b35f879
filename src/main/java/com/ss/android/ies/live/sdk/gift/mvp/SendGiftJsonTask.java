/*
 * Sends a gift described by a JSON payload as a Callable task: call() delegates to sendGiftJson(),
 * which serializes the payload and posts it through the repository's api for the stored room.
 */
package com.ss.android.ies.live.sdk.gift.mvp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class SendGiftJsonTask implements Callable {
    public static ChangeQuickRedirect redirector;
    final GiftService repository;
    final long roomId;
    final JSONObject payload;

    SendGiftJsonTask(GiftService repository, long roomId, JSONObject payload) {
        this.repository = repository;
        this.roomId = roomId;
        this.payload = payload;
    }

    @Override
    public Object call() throws Exception {
        return sendGiftJson();
    }

    public SendGiftResult sendGiftJson() throws Exception {
        // A positive repository.timeout picks the overload that takes it, and zero or below uses
        // the plain one; the payload is turned into text only when the task runs.
        return PatchProxy.isSupport(new Object[0], this, redirector, false, 7821, new Class[0], SendGiftResult.class) ? (SendGiftResult) PatchProxy.accessDispatch(new Object[0], this, redirector, false, 7821, new Class[0], SendGiftResult.class) : repository.timeout > 0 ? repository.api.sendGift(roomId, payload.toString(), repository.timeout) : repository.api.sendGift(roomId, payload.toString());
    }
}
