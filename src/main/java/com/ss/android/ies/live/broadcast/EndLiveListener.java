/*
 * Button handler that ends the live broadcast right away and then shows the exit dialog. It does
 * no logging and no interaction check, unlike ConfirmCloseListener.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Ends the broadcast when clicked.
 */
public class EndLiveListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final LiveBroadcastActivity activity;

    EndLiveListener(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 7129, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 7129, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            // endBroadcast runs before showExitDialog, so the exit dialog appears after the
            // broadcast has already been stopped.
            activity.endBroadcast(1);
            activity.showExitDialog();
        }

    }

}
