/*
 * A dialog button listener whose only action is to dismiss the dialog that was clicked. It runs
 * the same whatever value of which the dialog reports. A patch found by PatchProxy.isSupport
 * replaces this body through accessDispatch.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final AudienceInteractModule owner;

    DialogDismissClickListener(AudienceInteractModule owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7802, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7802, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Dismissing this way still fires any OnDismissListener set on the dialog, such as the
            // owner's clear or refresh listeners.
            dialog.dismiss();
        }
    }
}
