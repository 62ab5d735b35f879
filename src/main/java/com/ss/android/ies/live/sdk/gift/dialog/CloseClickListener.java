/*
 * Click handler for the dialog's close button; dismissing clears the dialog's pending timers,
 * detaches the presenter and posts the dismiss event.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CloseClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final RedPacketDialog dialog;

    CloseClickListener(RedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 7755, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 7755, new Class[]{View.class}, Void.TYPE);
        } else {
            dialog.dismiss();
        }
    }
}
