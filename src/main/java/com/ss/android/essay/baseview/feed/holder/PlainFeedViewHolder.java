/*
 * Holder with empty bind and recycle hooks, for rows whose lifecycle calls need no work;
 * subclasses override either one.
 */
package com.ss.android.essay.baseview.feed.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.essay.baseview.feed.adapter.HolderLifecycle;

/**
 * 无基础实现的Holder
 *
 */
public class PlainFeedViewHolder extends RecyclerView.ViewHolder implements HolderLifecycle {

    public PlainFeedViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindData() {
    }

    @Override
    public void onRecycle() {
    }

}
