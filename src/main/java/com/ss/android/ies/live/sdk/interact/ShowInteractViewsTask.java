/*
 * Switches InteractPanel2 into its interaction layout. It refreshes the views, changes their
 * visibility, refreshes the lists, and then asks the presenter to load the online and waiting
 * lists.
 */
package com.ss.android.ies.live.sdk.interact;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShowInteractViewsTask implements Runnable {

    public static ChangeQuickRedirect redirect;

    final InteractPanel2 owner;

    ShowInteractViewsTask(InteractPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7842, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7842, new Class[0], Void.TYPE);
        } else {
            owner.refreshViews();

            // Only linkedView and waitingView stay visible. rankView, onlineView and emptyView go
            // GONE, so they take no layout space.
            owner.linkedView.setVisibility(View.VISIBLE);
            owner.waitingView.setVisibility(View.VISIBLE);
            owner.rankView.setVisibility(View.GONE);
            owner.onlineView.setVisibility(View.GONE);
            owner.emptyView.setVisibility(View.GONE);

            owner.refreshLists();

            owner.presenter.loadOnlineList();
            owner.presenter.loadWaitingList();
        }
    }

}
