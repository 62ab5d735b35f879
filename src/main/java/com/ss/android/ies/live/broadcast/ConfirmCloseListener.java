/*
 * Click handler for the confirm choice of the close-live prompt. It logs the choice, then ends the
 * broadcast and shows the exit dialog. When the interact data holder reports true, it first posts
 * an anchor-exit event on the default EventBus and runs the two closing steps one second later on
 * the background view's handler. Both paths call endBroadcast(1) before showExitDialog.
 */
package com.ss.android.ies.live.broadcast;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;

import de.greenrobot.event.EventBus;

/**
 * Called when the user confirms closing the live broadcast.
 */
public class ConfirmCloseListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final LiveBroadcastActivity activity;

    ConfirmCloseListener(LiveBroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A method registered on changeQuickRedirect replaces the whole body, including both
        // closing paths.
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 7107, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 7107, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            LiveSDKContext.inst().getMobClick().onEvent(activity, "anchor_close_live_popup", "confirm", activity.room.getId(), 0l);
            // getData() returning true selects the delayed path. Subscribers to
            // WHAT_ANCHOR_EXIT_ROOM receive the event before the broadcast ends.
            if (InteractDataHolder.inst().getData()) {
                EventBus.getDefault().post(new InteractEvent(InteractEvent.WHAT_ANCHOR_EXIT_ROOM));
                // give the interaction a moment to close before ending the broadcast
                activity.backgroundView.postDelayed(new Runnable() {
                    // The anonymous runnable has its own redirect slot, so its body can be
                    // replaced separately from onClick.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7298, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7298, new Class[0], Void.TYPE);
                        } else {
                            // This runs on the UI thread 1000 ms after the post, and only if
                            // backgroundView is still attached to deliver it.
                            activity.endBroadcast(1);
                            activity.showExitDialog();
                        }
                    }
                }, 1000);
            } else {
                // This is the immediate path with no interaction pending. The order matches the
                // delayed path.
                activity.endBroadcast(1);
                activity.showExitDialog();
            }
        }
    }
}
