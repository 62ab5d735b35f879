/*
 * Dialog button handler for InteractPanel whose click closes the dialog and takes no further
 * action, leaving the connection state as it was.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final InteractPanel owner;

    DismissClickListener(InteractPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When PatchProxy reports a replacement for this method, the click is dispatched there and
        // the dismiss below is skipped.
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7741, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 7741, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }

        dialog.dismiss();
    }
}
