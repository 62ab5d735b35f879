/*
 * Closes out the owner's current dialog when it is dismissed. The listener hands the owner's
 * activeDialog to onDialogDismissed and then sets that field to null, so the owner stops referring
 * to a dialog that is already closed. If PatchProxy.isSupport reports a patch for this method,
 * accessDispatch runs in place of the body.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DialogDismissClearListener implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect patchRedirect;
    final AudienceInteractModule owner;

    DialogDismissClearListener(AudienceInteractModule owner) {
        this.owner = owner;
    }

    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 7800, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, 7800, new Class[]{DialogInterface.class}, Void.TYPE);
        } else {
            // The dialog is read before the field is cleared. If these two lines were swapped,
            // onDialogDismissed would receive null instead of the dialog that just closed.
            this.owner.onDialogDismissed(this.owner.activeDialog);
            this.owner.activeDialog = null;
        }
    }
}
