/*
 * Confirm-button handler for the FastGiftView send alert: it may turn off future confirmations,
 * then closes the dialog, sends the gift and logs a "click_alert"/"confirm" event with the view's
 * eventValue and extras.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class AlertConfirmListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final FastGiftView giftView;

    AlertConfirmListener(FastGiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7213, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7213, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Confirmation is disabled only when the checkbox exists and is ticked; a null or unticked
        // checkbox leaves the helper's confirm setting unchanged.
        if (!(this.giftView.alertCheckBox == null || !this.giftView.alertCheckBox.isChecked())) {
            this.giftView.fastGiftHelper.disableConfirm();
        }
        // The dialog closes before sendGift runs, and the event is logged only after that send
        // call returns.
        dialog.dismiss();
        this.giftView.sendGift();
        LiveSDKContext.inst().getMobClick().onEvent(this.giftView.getContext(), "click_alert", "confirm", this.giftView.eventValue, 0, this.giftView.buildEventExtra(false, 0));
    }
}
