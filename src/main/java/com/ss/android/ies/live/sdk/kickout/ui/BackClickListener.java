/*
 * Click handler for the title bar's back view in BannedListActivity. A click acts like the system
 * back key by calling the activity's onBackPressed.
 */
package com.ss.android.ies.live.sdk.kickout.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BackClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final BannedListActivity activity;

    BackClickListener(BannedListActivity bannedListActivity) {
        this.activity = bannedListActivity;
    }

    @Override
    public void onClick(View view) {
        // If PatchProxy reports a replacement through quickRedirect, that replacement runs and the
        // back action below is skipped.
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 9041, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 9041, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.activity.onBackPressed();
    }
}
