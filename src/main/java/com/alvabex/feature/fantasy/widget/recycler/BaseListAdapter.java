/*
 * Keeps its own copy of the rows in items, which setItems replaces before refreshing every row.
 * RecyclerView asks for holders, which the subclass's createItemViewHolder builds. It binds each
 * holder to the item at its position and, when a holder is recycled, hands it back the item it
 * last bound.
 */
package com.alvabex.feature.fantasy.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: each row's holder is made by the subclass and
 * bound to the item at its position.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    protected final Context context;
    /**
     * setItems copies the elements, so later changes to the caller's list show only after setItems
     * runs again.
     */
    protected final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType);

    public void setItems(List<T> newItems) {
        items.clear();
        // A null list leaves the adapter with zero rows.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        // A position past the end binds null instead of throwing, so bindItem must accept null.
        holder.bindItem(position < items.size() ? items.get(position) : null);
    }

    @Override
    public void onViewRecycled(BaseViewHolder<T> holder) {
        // holder.data is the item from the last bindItem call, or null if the holder was never
        // bound or was bound past the end.
        holder.recycleItem(holder.data);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
