/*
 * Positive-button handler of the revoke confirmation dialog. It records the confirm event, shows
 * the row's progress view in place of its cancel button, and asks the row's presenter to remove
 * admin from the user captured when the dialog was built.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.DialogInterface;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.user.model.User;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect redirect;
    final AdminUserViewHolder owner;
    /**
     * Captured when the dialog is created, so a later rebind of the row doesn't change whose role
     * is revoked.
     */
    final User user;


    ConfirmDialogListener(AdminUserViewHolder owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, redirect, false, 7610, new Class[]{DialogInterface.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, redirect, false, 7610, new Class[]{DialogInterface.class, int.class}, void.class);
            return;
        }
        LiveSDKContext.inst().getMobClick().sendEvent(owner.context
                , "dismiss_admin_popup", "confirm");
        owner.cancelProgress.setVisibility(View.VISIBLE);
        // The button stays hidden until the holder's onAdminResult or onAdminError restores it, so
        // the row can't send a second request meanwhile.
        owner.cancelButton.setVisibility(View.GONE);

        owner.presenter.setAdmin(false, user.getId());
    }
}
