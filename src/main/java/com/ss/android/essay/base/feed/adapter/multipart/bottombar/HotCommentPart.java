package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ss.android.essay.base.feed.ui.HotCommentLayout;
import com.ss.android.essay.base.feed.ui.TipsPanel;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;
import com.ss.android.sdk.data.CommentItem;

import java.util.List;

/**
 * The post's god comments under it in the feed (HotCommentLayout), just above its bottom bar, where
 * the list's share-comment guide looks for a row's hot_comment_image: a tap on a comment opens it
 * with the post's comments, its share button (or a long press) shares it (the list's onCommentShare).
 */
public final class HotCommentPart extends BaseFeedCell {
    private final TipsPanel host;
    private final String eventSource;

    public HotCommentPart(FeedItem feedItem, TipsPanel host, String eventSource) {
        super(feedItem);
        this.host = host;
        this.eventSource = eventSource;
    }

    /** Whether the item's post has god comments to show. */
    static boolean hasComments(FeedItem item) {
        List comments = item.essay.mGodCommentList;
        return comments != null && !comments.isEmpty();
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getHolderClass() {
        return HotCommentHolder.class;
    }

    @Override
    public Pair<View, ? extends RecyclerView.ViewHolder> createViewHolder(Context context, LayoutInflater layoutInflater, ViewGroup parent) {
        HotCommentLayout layout = new HotCommentLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return Pair.create((View) layout, new HotCommentHolder(layout));
    }

    @Override
    public boolean bindViewHolder(Object obj) {
        if (!(obj instanceof HotCommentHolder) || !hasComments(feedItem)) {
            return false;
        }
        final HotCommentLayout layout = ((HotCommentHolder) obj).layout;
        layout.setHotCommentListener(new HotCommentLayout.HotCommentListener() {
            @Override
            public void onCommentClick(CommentItem item) {
                host.onCommentClick(feedItem, item);
            }

            @Override
            public void onCommentAction(CommentItem item) {
                host.onCommentShare(feedItem, item);
            }
        });
        layout.bindComments(0, feedItem.essay, feedItem.essay.mGodCommentList, eventSource);
        return true;
    }

    static final class HotCommentHolder extends PlainFeedViewHolder {
        final HotCommentLayout layout;

        HotCommentHolder(HotCommentLayout layout) {
            super(layout);
            this.layout = layout;
        }
    }
}
