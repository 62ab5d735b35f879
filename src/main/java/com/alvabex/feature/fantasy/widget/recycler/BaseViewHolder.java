package com.alvabex.feature.fantasy.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a BaseListAdapter: inflates its layout, lets the subclass find its views (init) and
 * keeps the item it shows. A tap on the row reaches onClick.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected T data;

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        itemView.setOnClickListener(this);
        init();
    }

    protected abstract void init();

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public void bindItem(Object data) {
        this.data = (T) data;
    }

    public void recycleItem(Object data) {
    }

    @Override
    public void onClick(View v) {
    }
}
