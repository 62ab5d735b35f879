package com.ss.android.essay.baseview.feed.holder;

/** A page holder that holds something to let go when its page is destroyed (the detail pager asks each). */
public interface Releasable {
    void release();
}
