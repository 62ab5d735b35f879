package com.ss.android.ies.live.sdk.chatroom.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;

import java.util.concurrent.Callable;

/**
 * A task to send the selected gift to the current room.
 * It should be commit into a task queue to run on background thread.
 */

public class GiftSendTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Fields are read when call runs, not when the task is created.
     */
    final FastGiftPresenter presenter;

    GiftSendTask(FastGiftPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call() throws Exception {
        // Exceptions from the service are not caught here; they propagate out of call.
        return sendGift();
    }

    public SendGiftResult sendGift() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6886, new Class[0], SendGiftResult.class)) {
            return (SendGiftResult) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6886, new Class[0], SendGiftResult.class);
        }

        // Relies on FastGiftPresenter.sendGift having checked selectedGift and set roomId before
        // committing this task.
        return presenter.giftService.sendGift(presenter.roomId, presenter.selectedGift.getId());
    }
}
