/*
 * On swipe-to-refresh, asks the presenter for a refresh load, and stops the spinner at once when
 * logged out or when loadData refuses to start.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.support.v4.widget.SwipeRefreshLayout;

public class LiveRecordRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LiveRecordFragment fragment;

    LiveRecordRefreshListener(LiveRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if ((!this.fragment.accountManager.isLogin()) || (!this.fragment.presenter.loadData(this.fragment.getActivity(), true)))
            this.fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
