package com.ss.android.essay.baseview.feed.contract;

/**
 * Told when a tab's page becomes the shown (primary) page and when it stops being it.
 */
public interface FeedPage {

	void onSetAsPrimaryPage();
	void onUnsetAsPrimaryPage();

}
