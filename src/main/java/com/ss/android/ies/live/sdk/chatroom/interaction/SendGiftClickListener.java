/*
 * Quick-gift click handler that bindViews attaches to the rank dialog's send_gift_btn; it holds
 * that dialog both as the context for logging and as the target of the final dismiss.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.event.UserEvent;

import de.greenrobot.event.EventBus;

/**
 * Quick-gift button. It posts a UserEvent for subscribers to act on, logs "fast_gift" under
 * "audience_billboard", then closes the rank dialog.
 */
public class SendGiftClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final UserRankDialog dialog;

    SendGiftClickListener(UserRankDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // A PatchProxy replacement, when registered, takes the call instead, and none of the three
        // steps below run.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7989, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 7989, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // A fresh UserEvent with no arguments is built for each tap, so it carries nothing about
        // the rank list or the clicked view.
        EventBus.getDefault().post(new UserEvent());
        LiveSDKContext.inst().getMobClick().onEvent(dialog.getContext(), "fast_gift", "audience_billboard", 0L, 0L);
        dialog.dismiss();
    }
}
