package com.ss.android.essay.baseview.feed.contract;

/**
 * Reports whether a refresh may start.
 */
public interface FeedRefreshListener {

	boolean isReady();

}
