package com.ss.android.essay.mi_publish;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.List;

/**
 * Receives load lifecycle calls and item updates. Items are shown with and without a trailing
 * boolean flag.
 */
public interface PublishFeedView {
    void onLoadStart();

    void onLoadMore();

    void onLoadEnd();

    void updateItem(FeedItem feedItem, boolean bl);

    void showItems(List<FeedItem> list);

    void showItemsWithFlag(List<FeedItem> list, boolean bl);

    void addItem(FeedItem feedItem);

    void appendItems(List<FeedItem> list);
}
