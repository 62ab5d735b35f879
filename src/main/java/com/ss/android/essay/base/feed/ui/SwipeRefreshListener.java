package com.ss.android.essay.base.feed.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/** A pull-down on a feed list refreshes it. */
public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final EssayBaseFragment owner;

    SwipeRefreshListener(EssayBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.refreshFromPullDown();
    }
}
