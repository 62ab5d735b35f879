package com.ss.android.essay.mi_publish;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.List;

/**
 * Receives load lifecycle calls and item updates. addItems comes with and without a trailing
 * boolean flag.
 */
public interface PublishFeedView {
    void onLoadStart();

    void onLoadEnabled();

    void onLoadFinish();

    void setState(FeedItem feedItem, boolean bl);

    void addItems(List<FeedItem> list);

    void addItems(List<FeedItem> list, boolean bl);

    void notifyItem(FeedItem feedItem);

    void notifyItems(List<FeedItem> list);
}
