package com.ss.android.essay.baseview.feed.listener;

import android.view.View;

import com.ss.android.sdk.SpipeItem;

/**
 * Item-level callbacks keyed by SpipeItem, plus host lifecycle, refresh state and retry.
 */
public interface FeedItemCallback {

    void onResume();

    void onPause();

    /** The user digged the item. */
    void onDigg(SpipeItem spipeItem);



    /**
     * The item's bar was redrawn (its counts changed): view is its digg button, where a tip shown
     * for the item now stands.
     */
    void onItemClick(View view, SpipeItem spipeItem);

    /** The server answered an action on the item with a message to show at the given view. */
    void onActionResult(SpipeItem spipeItem, View anchor, String message);

    void setRefreshing(boolean b);

    void onRetry();

    /** Drops what it keeps for the items shown so far (the list is going to change, e.g. on sign-in). */
    void clear();

}
