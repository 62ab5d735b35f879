package com.ss.android.essay.baseview.feed.view;

/**
 * A recycled row of the detail pager that the factory makes (the sign-in card); the pager reuses a
 * view whose tag is one.
 */
public interface FeedRecyclerItem {
}
