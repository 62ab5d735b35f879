/*
 * Click handler on the list's error layout. A click calls BannedListActivity.loadData again, which
 * checks the network once more and requests the current page.
 */
package com.ss.android.ies.live.sdk.kickout.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetryClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final BannedListActivity activity;

    RetryClickListener(BannedListActivity bannedListActivity) {
        this.activity = bannedListActivity;
    }

    @Override
    public void onClick(View view) {
        // If PatchProxy reports a replacement through quickRedirect, that replacement runs and no
        // reload happens.
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 9034, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 9034, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.activity.loadData();
    }
}
