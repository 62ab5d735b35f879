/*
 * Click listener for the error view in AdminListActivity's status view. It keeps the activity that
 * created it and calls loadAdmins on each click, which checks the network again and starts a new
 * query.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetryClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    final AdminListActivity activity;

    RetryClickListener(AdminListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7603, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7603, new Class[]{View.class},
                    void.class);
            return;
        }
        activity.loadAdmins();
    }

}
