package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.view.View;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/** The dislike button of a feed item's header: the list asks why and hides the item. */
public class DislikeClickListener implements View.OnClickListener {
    final HeaderPart.HeaderInfoViewHolder holder;
    final FeedItem item;

    DislikeClickListener(HeaderPart.HeaderInfoViewHolder holder, FeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.onDislike(item);
    }
}
