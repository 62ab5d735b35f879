/*
 * Click handler that hides the owning WalletFragment's protocolDialog.
 */
package com.ss.android.ies.live.broadcast.wallet.ui.home;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HideDialogListener implements View.OnClickListener{
    public static ChangeQuickRedirect patchRedirect;
    final WalletFragment owner;

    HideDialogListener(WalletFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v},this,patchRedirect,false,7178, new Class[]{View.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{v},this,patchRedirect,false,7178, new Class[]{View.class},void.class);
            return;
        }
        // hide keeps the Dialog instance so it can be shown again later, unlike dismiss.
        // protocolDialog must already exist when this view is clicked.
        owner.protocolDialog.hide();
    }
}
