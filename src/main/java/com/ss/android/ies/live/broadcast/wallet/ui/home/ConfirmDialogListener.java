/*
 * Confirm handler for a WalletFragment dialog. It looks up the LiveFeedBridge service and, if one
 * is found, marks the fragment as owing a refresh. It then opens the verification page, passing
 * the fragment's needVerify value and 110.
 */
package com.ss.android.ies.live.broadcast.wallet.ui.home;

import android.content.DialogInterface;

import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.LiveFeedBridge;

public class ConfirmDialogListener implements DialogInterface.OnClickListener{
    public static ChangeQuickRedirect patchRedirect;
    final WalletFragment owner;
    ConfirmDialogListener(WalletFragment owner) {
        this.owner =  owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When patchRedirect supplies a replacement for this method, the call is dispatched there
        // and the body below is skipped.
        if(PatchProxy.isSupport(new Object[]{dialog, new Integer(which)},this, patchRedirect, false, 7208, new Class[]{DialogInterface.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)},this, patchRedirect, false, 7208, new Class[]{DialogInterface.class, int.class}, void.class);
            return;
        }
        LiveFeedBridge bridge = ServiceLocator.getService(LiveFeedBridge.class);
        // If ServiceLocator has no bridge registered, the click does nothing and pendingRefresh
        // keeps its previous value.
        if(bridge != null) {
            // The flag is set before openVerifyPageFromFragment runs, so it is already true by then.
            owner.pendingRefresh = true;
            bridge.openVerifyPageFromFragment(owner,  owner.needVerify, 110);
        }
    }
}
