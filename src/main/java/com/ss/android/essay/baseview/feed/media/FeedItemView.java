/*
 * Contract for a view bound to one SpipeItem, with selection and enabled state and a no-argument
 * callback.
 */
package com.ss.android.essay.baseview.feed.media;

import com.ss.android.sdk.SpipeItem;

/**
 * 与Essay详情、列表元素实体对应的View
 *
 */
public interface FeedItemView {
    void bindItem(SpipeItem spipeItem);

    void setSelected(boolean show);

    void setEnabled(boolean b);

    void setCallback(FeedItemCallback callback);

    public static interface FeedItemCallback {
        void onCallback();
    }
}
