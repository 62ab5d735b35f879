package com.ss.android.essay.base.event;

/** A feed started (showRefresh true) or ended refreshing; the main screen turns its refresh button. */
public class FeedRefreshEvent {
    public final int feedId;
    public final boolean showRefresh;

    public FeedRefreshEvent(int feedId, boolean showRefresh) {
        this.feedId = feedId;
        this.showRefresh = showRefresh;
    }
}
