package com.ss.android.ies.live.sdk.base2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A list row that binds whatever item its adapter hands it. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final int holderType;

    public BaseViewHolder(View itemView, int holderType) {
        super(itemView);
        this.holderType = holderType;
    }

    public abstract <T> void bind(T item);
}
