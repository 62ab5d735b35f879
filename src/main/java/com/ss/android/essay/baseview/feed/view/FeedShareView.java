package com.ss.android.essay.baseview.feed.view;

/** The pictures part of a post as the view factory hands it to the detail page (its picture grid). */
public interface FeedShareView {
}
