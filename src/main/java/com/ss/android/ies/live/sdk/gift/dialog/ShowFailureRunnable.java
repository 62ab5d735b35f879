/*
 * Delayed task used when the grab request fails; it shows the unsuccessful result with zero
 * diamonds, which also ends the rushing state, stops the flip loop and restarts the auto-dismiss
 * timer.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShowFailureRunnable implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final RedPacketDialog dialog;

    ShowFailureRunnable(RedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7753, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7753, new Class[0], Void.TYPE);
        } else {
            dialog.showRushResult(0, false);
        }
    }
}
