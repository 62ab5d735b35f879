/*
 * Handles a tap on the red packet's grab button. When the login helper is not enabled, a login
 * dialog is shown and the auto-dismiss timer is cancelled so the packet stays open. Otherwise, if
 * no request is pending, it sends the grab request for this room and packet, starts the flip
 * animation, cancels the timer, marks the dialog as rushing and logs a click event.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

public class RushClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final RedPacketDialog dialog;

    RushClickListener(RedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 7740, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 7740, new Class[]{View.class}, Void.TYPE);
        } else if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(dialog.getContext(), R.string.login_dialog_message, null, -1);
            dialog.handler.removeCallbacks(dialog.dismissRunnable);
        } else if (!dialog.rushing) {
            dialog.presenter.rushRedPacket(dialog.roomId, dialog.packetMessage.getRePacketId());
            dialog.startRotation();
            dialog.handler.removeCallbacks(dialog.dismissRunnable);
            dialog.rushing = true;
            LiveSDKContext.inst().getMobClick().onEvent(dialog.context, "redpackage", "click", CurrentUserManager.getInstance().getUserId(), dialog.roomId);
        }
    }
}
