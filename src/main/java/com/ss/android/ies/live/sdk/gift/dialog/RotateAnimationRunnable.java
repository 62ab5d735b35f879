/*
 * Delayed task that restarts the dialog's flip animation; startRotation posts it again each time,
 * forming the repeating loop that stopRotation breaks by removing it from the handler.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RotateAnimationRunnable implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final RedPacketDialog dialog;

    RotateAnimationRunnable(RedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7742, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7742, new Class[0], Void.TYPE);
        } else {
            dialog.startRotation();
        }
    }
}
