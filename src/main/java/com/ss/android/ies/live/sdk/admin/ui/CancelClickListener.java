/*
 * Click listener for an admin row's cancel button. It forwards each click to the holder's
 * cancelAdmin, which checks the network and opens the confirmation dialog.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CancelClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect redirect;
    /**
     * Package-private constructor, so only code in this package creates it.
     */
    final AdminUserViewHolder owner;


    CancelClickListener(AdminUserViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, 7607, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, 7607, new Class[]{View.class}, void.class);
            return;
        }
        owner.cancelAdmin();
    }
}
