package com.ss.android.essay.baseview.feed.item;

import com.ss.android.sdk.SpipeItem;

/**
 * A feed cell holder as its list sees it: the item it shows, how far it is scrolled into view,
 * the stay time it logs when it leaves, and a refresh of the list it is in.
 */
public interface FeedItemView {
    void trackStayTime();

    float getScrollFraction();

    SpipeItem getSpipeItem();

    void onRefresh();
}
