/*
 * Dialog button handler that closes whichever dialog delivered the click.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissClickListener2 implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final LivePlayActivity controller;
    DismissClickListener2(final LivePlayActivity controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A PatchProxy replacement, when present, receives the dialog and the button index, and
        // the dismiss below is skipped.
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 8004, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 8004, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Acts on the DialogInterface passed in rather than a stored reference, so one instance
        // can serve buttons on any dialog.
        dialog.dismiss();
    }
}
