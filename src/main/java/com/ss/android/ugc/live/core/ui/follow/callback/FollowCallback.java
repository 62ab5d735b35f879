package com.ss.android.ugc.live.core.ui.follow.callback;

import java.util.List;

/**
 * The list screen a record loader reports to: a refresh or a next page started, failed, found
 * nothing, or loaded (the whole list so far, whether it was a refresh, whether more pages follow).
 */
public interface FollowCallback {
    void showRefreshing();

    void showLoadingFooter();

    void onLoadFailed();

    void showLoadMoreFailed();

    void onLoadEmpty();

    void onDataLoaded(List data, boolean refresh, boolean hasMore);
}
