/*
 * Posted with a delay by the dialog so that it closes on its own when its display time runs out.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AutoDismissRunnable implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final RedPacketDialog dialog;

    AutoDismissRunnable(RedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7756, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7756, new Class[0], Void.TYPE);
        } else if (!dialog.dismissWhenInvalid || (dialog.getOwnerActivity() != null && ((com.bytedance.ies.uikit.base.LifecycleActivity) dialog.getOwnerActivity()).isViewValid())) {
            dialog.dismiss();
        }
    }
}
