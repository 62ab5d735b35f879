/*
 * When the gift dialog is dismissed, passes the dialog's message adapter to its animate view with
 * the code 3.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect patchRedirect;
    final GiftDialog dialog;

    DialogDismissListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface}, this, patchRedirect, false, 7757, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface}, this, patchRedirect, false, 7757, new Class[]{DialogInterface.class}, Void.TYPE);
        } else {
            // This runs after the dialog has been dismissed, once the listener is registered as
            // the dialog's dismiss listener.
            dialog.animateView.dispatchMessage(dialog.messageAdapter, 3);
        }
    }
}
