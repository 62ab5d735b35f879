/*
 * Click handler for the custom load-more error view; it calls the adapter's onLoadMore, doing
 * nothing when no listener was given.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.view.View;

public class LoadMoreFooterClickListener implements View.OnClickListener {
    final BaseLoadMoreAdapter adapter;

    LoadMoreFooterClickListener(BaseLoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null)
            this.adapter.listener.onLoadMore();
    }
}
