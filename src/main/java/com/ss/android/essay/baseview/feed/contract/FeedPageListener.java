package com.ss.android.essay.baseview.feed.contract;

/**
 * The tab activity's side of a feed page: told while the page is requesting, and when a page's
 * request finished (its feed id, and whether it failed on the network).
 */
public interface FeedPageListener {

	void setRequesting(boolean requesting);
	void onRequestFinished(int feedId, boolean netError);

}
