/*
 * Handles the cancel button of the no-money popup shown from the live room toolbar by logging a
 * live_no_money_popup event with the label cancel; nothing else happens on this path.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class NoMoneyCancelListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomToolbarView toolbar;

    NoMoneyCancelListener(LiveRoomToolbarView view) {
        toolbar = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 8264, new Class[]{DialogInterface.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 8264, new Class[]{DialogInterface.class, int.class}, Void.TYPE);
        } else {
            // The event goes through the MobClick object of the LiveSDKContext singleton and uses
            // the toolbar view's Context.
            LiveSDKContext.inst().getMobClick().onEvent(toolbar.getContext(), "live_no_money_popup", "cancel");
        }
    }
}
