/*
 * Handles the confirm button of the no-money popup. It logs the confirm choice and a recharge
 * event tagged with the popup, then starts the charge activity from the gift dialog's context.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final GiftDialog dialog;

    ConfirmClickListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(i)}, this, patchRedirect, false, 7759, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(i)}, this, patchRedirect, false, 7759, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // this.dialog is the gift dialog; the parameter with the same name is the popup itself.
        // Both events are logged before the activity starts.
        LiveSDKContext.inst().getMobClick().onEvent(this.dialog.getContext(), "live_no_money_popup", "confirm");
        LiveSDKContext.inst().getMobClick().onEvent(this.dialog.getContext(), "recharge", "live_no_money_popup");
        Intent intent = new Intent(this.dialog.context, ChargeDealActivity.class);
        this.dialog.context.startActivity(intent);
    }
}
