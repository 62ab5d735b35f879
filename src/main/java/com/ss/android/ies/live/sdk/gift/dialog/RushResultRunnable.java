/*
 * Delayed task carrying one grab response; when the dialog's handler runs it, the grabbed diamond
 * count and success flag are passed to showRushResult. Keeping the result here lets the dialog
 * show it 500 ms after the callback.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.gift.model.RushRedPacketResult;

public class RushResultRunnable implements Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final RedPacketDialog dialog;
    final RushRedPacketResult result;

    RushResultRunnable(RedPacketDialog dialog, RushRedPacketResult result) {
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7765, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7765, new Class[0], Void.TYPE);
        } else {
            dialog.showRushResult(result.getDiamondRushed(), result.isResult());
        }
    }
}
