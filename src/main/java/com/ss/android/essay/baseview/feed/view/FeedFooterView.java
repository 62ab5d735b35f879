package com.ss.android.essay.baseview.feed.view;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;

/** The operation bar under a post as the view factory hands it to the detail page. */
public interface FeedFooterView {

    /** Shows the essay's counts (no essay: the bar is hidden). */
    void bind(Essay essay);
}
