/*
 * Handles the confirm button of the no-money popup: it logs the confirm choice, logs a recharge
 * event tied to that popup, then opens ChargeDealActivity from the toolbar's Context.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class NoMoneyConfirmListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    NoMoneyConfirmListener(LiveRoomToolbarView itemView) {
        toolbar = itemView;
    }

    /**
     * Set only in the constructor above; placing the field after the constructor does not change
     * when it is assigned.
     */
    final LiveRoomToolbarView toolbar;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 8194, new Class[]{DialogInterface.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 8194, new Class[]{DialogInterface.class, int.class}, Void.TYPE);
        } else {
            LiveSDKContext.inst().getMobClick().onEvent(toolbar.getContext(), "live_no_money_popup", "confirm");
            // The second event swaps roles: recharge is the event and the popup name is the label,
            // so the recharge is tagged with this popup as its entry point.
            LiveSDKContext.inst().getMobClick().onEvent(toolbar.getContext(), "recharge", "live_no_money_popup");
            // The Intent carries no extras, so the charge screen receives no amount or room data
            // from here.
            Intent intent = new Intent(toolbar.getContext(), ChargeDealActivity.class);
            toolbar.getContext().startActivity(intent);
        }
    }
}
