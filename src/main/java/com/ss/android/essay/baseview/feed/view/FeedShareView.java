package com.ss.android.essay.baseview.feed.view;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/** The pictures part of a post as the view factory hands it to the detail page (its picture grid). */
public interface FeedShareView {
    /** Shows the item (an item without pictures, or null, hides the grid). */
    void bind(FeedItem item);
}
