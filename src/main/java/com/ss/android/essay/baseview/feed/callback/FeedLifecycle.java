package com.ss.android.essay.baseview.feed.callback;

/** The life of a feed list as its holders see it. */
public interface FeedLifecycle {

    /** A holder told when its list pauses or resumes, and when its view is recycled. */
    interface Listener {
        void onPause();

        void onResume();

        void onRecycled();
    }
}
