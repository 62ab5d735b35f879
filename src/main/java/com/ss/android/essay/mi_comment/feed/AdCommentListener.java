/*
 * Declares the host callbacks for a feed item's comment area: binding a FeedItem, a
 * boolean-returning ad click handler, and refresh and visibility state.
 */
package com.ss.android.essay.mi_comment.feed;

import android.view.View;

import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public interface AdCommentListener {
    void bindEssay(FeedItem feedItem, boolean isVisible);

    boolean handleAdClick(View view, EssayAd essayAd, boolean saveDb);

    void onRefreshComplete();

    void setCommentsVisible(boolean visible);

    void setRefreshing(boolean refreshing);
}
