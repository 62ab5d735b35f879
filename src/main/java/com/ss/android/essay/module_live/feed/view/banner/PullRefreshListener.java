/*
 * Handles the swipe-to-refresh gesture for a BaseFeedFragment by logging a refresh_pulldown event
 * and then asking the fragment to refresh.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.support.v4.widget.SwipeRefreshLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public static ChangeQuickRedirect redirect;
    final BaseFeedFragment owner;

    PullRefreshListener(BaseFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 5889, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 5889, new Class[0], Void.TYPE);
            return;
        }
        this.owner.logRefreshEvent("refresh_pulldown");
        // The event is logged before refresh is called, so it is recorded even if the refresh
        // itself fails.
        this.owner.refresh(true);
    }
}
