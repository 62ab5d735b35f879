package com.ss.android.essay.baseview.feed.contract;

/**
 * The tab activity's side of a feed page: told, by feed id, when a page becomes the shown page and
 * when it stops being it.
 */
public interface FeedTabListener {

	void onTabShown(int feedId);
	void onTabHidden(int feedId);

}
