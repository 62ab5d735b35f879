package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.view.View;

import com.ss.android.essay.base.feed.adapter.AdFeedViewHolder;
import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;

public abstract class AdBaseHolder extends AbstractFeedViewHolder {
    protected AdFeedViewHolder.AdActionListener feedAdapter;
    protected boolean enabled;

    public AdBaseHolder(View view) {
        super(view);
    }

    public void setFeedAdapter(AdFeedViewHolder.AdActionListener adapter) {
        feedAdapter = adapter;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** The row's ad is let go (the row is recycled): the holder drops what it listened to for it. */
    public abstract void onUnbind();
}
