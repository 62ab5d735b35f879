/*
 * Forwards the dismissal of a dialog to InteractPanel2.onRankDialogDismiss.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public static ChangeQuickRedirect redirect;

    final InteractPanel2 owner;

    DialogDismissListener(InteractPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, redirect, false, 7844, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, redirect, false, 7844, new Class[]{DialogInterface.class}, Void.TYPE);
        } else {
            // The argument is the panel's stored rankDialog, not the dialog parameter received
            // here, so the panel gets whatever rankDialog holds at the time of dismissal.
            owner.onRankDialogDismiss(owner.rankDialog);
        }
    }

}
