package com.ss.android.essay.baseview.feed.contract;

/**
 * Pause and stop hooks for a feed page.
 */
public interface FeedPage {

	void onPause2();
	void onStop();

}
