package com.ss.android.essay.baseview.feed.view;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

/** The text part of a post (its content with its category tag), as the detail page binds it. */
public interface FeedTagView {
    void bind(FeedItem item, int position);
}
