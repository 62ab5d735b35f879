/*
 * Recharge-button handler for the FastGiftView alert: it opens ChargeDealActivity from the gift
 * view's context, dismisses the alert and logs a "click_alert"/"recharge" event.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class AlertRechargeListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final FastGiftView giftView;

    AlertRechargeListener(FastGiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7215, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7215, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // startActivity runs before dismiss, so the charge screen is requested while the alert is
        // still showing.
        this.giftView.getContext().startActivity(new Intent(this.giftView.getContext(), ChargeDealActivity.class));
        dialog.dismiss();
        // The event uses the same category, value and extras as the confirm and know handlers,
        // differing only in the "recharge" label.
        LiveSDKContext.inst().getMobClick().onEvent(this.giftView.getContext(), "click_alert", "recharge", this.giftView.eventValue, 0, this.giftView.buildEventExtra(false, 0));
    }
}
