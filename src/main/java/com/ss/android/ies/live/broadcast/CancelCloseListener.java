/*
 * Click handler for the cancel choice of the close-live prompt. It only records an
 * "anchor_close_live_popup" event labelled "cancel" with the current room id through the SDK's
 * MobClick, and it leaves the broadcast running.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

/**
 * Called when the user chooses cancel.
 */
public class CancelCloseListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final LiveBroadcastActivity activity;

    CancelCloseListener(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // When a replacement for this method is registered on changeQuickRedirect, PatchProxy runs
        // it with the same arguments and the body below is skipped.
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 7300, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 7300, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            // activity.room must already be set when the prompt is clicked, because its id is read
            // here without a null check.
            LiveSDKContext.inst().getMobClick().onEvent(activity, "anchor_close_live_popup", "cancel", activity.room.getId(), 0l);
        }
    }
}
