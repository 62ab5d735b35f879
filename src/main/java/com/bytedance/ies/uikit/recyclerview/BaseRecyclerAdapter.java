/*
 * Routes LoadMoreAdapter's createBasicViewHolder and bindBasicViewHolder calls straight to the
 * abstract createItemViewHolder and bindItemViewHolder, so subclasses supply item holders under
 * those names; parent, view type, holder and position pass through unchanged.
 */
package com.bytedance.ies.uikit.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** A LoadMoreAdapter whose item holders come from createItemViewHolder/bindItemViewHolder. */
public abstract class BaseRecyclerAdapter extends LoadMoreAdapter {

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    protected RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void bindBasicViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }
}
