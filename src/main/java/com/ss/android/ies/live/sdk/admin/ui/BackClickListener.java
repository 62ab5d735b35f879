/*
 * Click listener for the title-bar back button in AdminListActivity. It keeps the activity that
 * created it and forwards each click to onBackPressed, so the button acts exactly like the system
 * back key.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BackClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    final AdminListActivity activity;

    BackClickListener(AdminListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7609, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7609, new Class[]{View.class},
                    void.class);
            return;
        }
        activity.onBackPressed();
    }

}
