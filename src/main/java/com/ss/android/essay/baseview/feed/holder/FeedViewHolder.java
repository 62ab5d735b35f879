package com.ss.android.essay.baseview.feed.holder;

import android.view.View;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/**
 * A feed list holder that knows the item and position it shows and whether it is inside a
 * detail page. bind stores them and runs the bind hook; onRecycled lets them go.
 */
public abstract class FeedViewHolder extends PlainFeedViewHolder {
    protected FeedItem feedItem;
    protected int position = -1;
    protected boolean inDetail;
    protected boolean visible;

    public FeedViewHolder(View itemView) {
        super(itemView);
    }

    public void setInDetail(boolean inDetail) {
        this.inDetail = inDetail;
    }

    public boolean isInDetail() {
        return inDetail;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public int getFeedPosition() {
        return position;
    }

    /** Shows item at position; visible tells whether it is on screen now. */
    public void bind(FeedItem item, int position, boolean visible) {
        this.feedItem = item;
        this.position = position;
        this.visible = visible;
        onBindData();
    }

    /** The view goes back to the pool: the item is let go. */
    public void onRecycled() {
        onRecycle();
        feedItem = null;
        position = -1;
        visible = false;
    }

    /** The holder left the screen (the page was hidden or scrolled away). */
    public void onInvisible() {
        visible = false;
    }
}
