package com.ss.android.essay.baseview.feed.adapter;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/**
 * A feed holder that shows one FeedItem. The holders name the step in different forms: with the
 * item alone (bindItem), with its list position (bind), or also whether it is active (the ad
 * holder); each holder writes one form, and the other forms lead round to it.
 */
public interface FeedItemBinder {

    default void bindItem(FeedItem item) {
        bind(item, -1);
    }

    default void bind(FeedItem item, int position) {
        bind(item, position, true);
    }

    default void bind(FeedItem item, int position, boolean active) {
        bindItem(item);
    }
}
