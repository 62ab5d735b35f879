/*
 * Negative-button handler of the revoke confirmation dialog. It only sends the cancel analytics
 * event, using the row holder's context, and leaves the admin role unchanged.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect redirect;
    final AdminUserViewHolder owner;


    CancelDialogListener(AdminUserViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, redirect, false, 7608, new Class[]{DialogInterface.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, redirect, false, 7608, new Class[]{DialogInterface.class, int.class}, void.class);
            return;
        }
        // which is ignored because this listener is set only on the negative button.
        LiveSDKContext.inst().getMobClick().sendEvent(owner.context
                , "dismiss_admin_popup", "cancel");
    }
}
