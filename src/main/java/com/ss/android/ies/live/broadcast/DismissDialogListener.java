/*
 * Generic dialog button handler that closes the dialog it was clicked in and does nothing else.
 * The stored activity is not read by the body shown.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Listener that dismisses the dialog it's attached to.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final LiveBroadcastActivity activity;

    DismissDialogListener(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 7299, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 7299, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            // This dismisses the DialogInterface passed in by the click, so one instance can serve
            // any dialog.
            dialogInterface.dismiss();
        }
    }
}
