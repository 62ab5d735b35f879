package com.ss.android.essay.baseview.feed.host;

/**
 * The screen a feed list runs in.
 */
public interface FeedHost {
    /** Whether the screen is ready for the list to play or show its media. */
    boolean isReady();
}
