/*
 * Confirm button handler for an InteractPanel dialog: it asks the panel's presenter to confirm the
 * shutdown, then closes the dialog.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShutdownConfirmListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final InteractPanel owner;

    ShutdownConfirmListener(InteractPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7740, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7740, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        // The presenter call comes before dismiss; unlike GuestCancelClickListener, no statistics
        // event is sent here.
        owner.presenter.confirmShutdown();
        dialog.dismiss();
    }
}
