package com.ss.android.essay.media.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A tap on a row of the music list, handed on with the list that shows the row. */
abstract class BgmRowClickListener<H extends RecyclerView.ViewHolder> implements View.OnClickListener {
    final H holder;

    BgmRowClickListener(H holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BGMListView list = (BGMListView) holder.itemView.getParent();
        if (list != null) {
            onRowClick(list, v);
        }
    }

    abstract void onRowClick(BGMListView list, View v);
}
