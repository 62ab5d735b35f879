/*
 * Logs a cancel event for the no-money popup when its cancel button is pressed. It opens nothing
 * and changes no state of the gift dialog.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final GiftDialog dialog;

    CancelClickListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(i)}, this, patchRedirect, false, 7751, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(i)}, this, patchRedirect, false, 7751, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The parameter named dialog hides the field, so the gift dialog's context is reached
        // through this.dialog.
        LiveSDKContext.inst().getMobClick().onEvent(this.dialog.getContext(), "live_no_money_popup", "cancel");
    }
}
