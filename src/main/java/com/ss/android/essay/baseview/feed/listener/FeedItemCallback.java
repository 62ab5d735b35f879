package com.ss.android.essay.baseview.feed.listener;

import android.view.View;

import com.ss.android.sdk.SpipeItem;

/**
 * Item-level callbacks keyed by SpipeItem, plus host lifecycle, refresh state and retry.
 */
public interface FeedItemCallback {

    void onResume();

    void onPause();

    void onItemAction(SpipeItem spipeItem);


    void onItemClick(View view, SpipeItem spipeItem);

    void onShare(SpipeItem mSpipeItem, View view, String platform);

    void setRefreshing(boolean b);

    void onRetry();

    /** Drops what it keeps for the items shown so far (the list is going to change, e.g. on sign-in). */
    void clear();

}
