/*
 * Dialog button handler that lets the guest end the link-up. It asks the owning panel's presenter
 * to cancel, closes the dialog, then reports a "shutdown_connection" event tagged "guest_cancel".
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.helper.StatisticsReporter;

public class GuestCancelClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final InteractPanel owner;

    GuestCancelClickListener(InteractPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7742, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7742, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        // The cancel goes through the panel's presenter, so the panel must have its presenter set
        // before this dialog can be clicked.
        owner.presenter.cancelByGuest();
        dialog.dismiss();
        // The statistics event is sent on every click, whatever cancelByGuest did.
        StatisticsReporter.report("shutdown_connection",
                "guest_cancel",
                false);
    }
}
