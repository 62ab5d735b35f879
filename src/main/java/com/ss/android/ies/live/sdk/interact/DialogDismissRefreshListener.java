/*
 * Reports the owner's confirmDialog to onDialogDismissed when a dialog closes. Unlike
 * DialogDismissClearListener, it leaves the field untouched, so the owner keeps its confirmDialog
 * reference after dismissal. A patch found by PatchProxy.isSupport replaces this body.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DialogDismissRefreshListener implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect patchRedirect;
    final AudienceInteractModule owner;

    DialogDismissRefreshListener(AudienceInteractModule owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 7801, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, 7801, new Class[]{DialogInterface.class}, Void.TYPE);
            return;
        }
        // The owner's field is passed rather than the dialog argument, so the owner decides from
        // its own state which dialog closed.
        owner.onDialogDismissed(owner.confirmDialog);
    }
}
