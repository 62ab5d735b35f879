package com.ss.android.essay.baseview.feed.view;

import com.ss.android.essay.baseview.feed.adapter.FeedAdapterCallbacks;
import com.ss.android.essay.baseview.feed.adapter.FeedItemBinder;

/**
 * The ad page holder the detail view factory hands out (createVoteView): an ad bound as a feed item
 * that takes the row lifecycle calls (shown, paused, played again, unbound when its page is
 * recycled). The feed ad row holder is one.
 */
public interface FeedVoteView extends FeedItemBinder, FeedAdapterCallbacks.FeedAdapterListener {

    /** The ad shows on its own page (AdVideoDetailActivity), not as a row of a list. */
    void setInDetail(boolean inDetail);
}
