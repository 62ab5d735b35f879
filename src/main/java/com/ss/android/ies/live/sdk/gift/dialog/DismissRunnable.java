/*
 * A task that only dismisses the gift dialog, so that the dismissal runs later from whatever queue
 * the task is posted to rather than inside the current call.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final GiftDialog dialog;

    DismissRunnable(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7793, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7793, new Class[0], Void.TYPE);
        } else {
            dialog.dismiss();
        }
    }
}
