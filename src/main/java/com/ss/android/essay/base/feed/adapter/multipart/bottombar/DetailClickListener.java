package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.view.View;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/** A tap on a feed item's header bar opens the item's detail. */
public class DetailClickListener implements View.OnClickListener {
    final HeaderPart.HeaderInfoViewHolder holder;
    final FeedItem item;

    DetailClickListener(HeaderPart.HeaderInfoViewHolder holder, FeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.openDetail(item);
    }
}
