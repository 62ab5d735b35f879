package com.ss.android.essay.baseview.feed.view;

/** The operation bar under a post as the view factory hands it to the detail page. */
public interface FeedFooterView {
}
