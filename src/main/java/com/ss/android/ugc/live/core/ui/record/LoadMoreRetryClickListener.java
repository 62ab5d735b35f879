/*
 * Click handler for the footer's default retry text; like the custom error view's handler, it
 * calls onLoadMore only when a listener is set.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.view.View;

public class LoadMoreRetryClickListener implements View.OnClickListener {
    final BaseLoadMoreAdapter adapter;
    LoadMoreRetryClickListener(BaseLoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null)
            this.adapter.listener.onLoadMore();
    }
}
