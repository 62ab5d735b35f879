/*
 * A posted task that shows the dialog's title bar and hides the target user bar, the opposite of
 * the swap posted by the clear button handler.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ViewSwitchRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final GiftDialog dialog;

    ViewSwitchRunnable(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7741, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7741, new Class[0], Void.TYPE);
        } else {
            dialog.titleBar.setVisibility(View.VISIBLE);
            dialog.targetUserBar.setVisibility(View.INVISIBLE);
        }
    }
}
