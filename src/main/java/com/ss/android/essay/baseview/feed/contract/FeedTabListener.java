package com.ss.android.essay.baseview.feed.contract;

/**
 * Receives the height and container width as sizes change.
 */
public interface FeedTabListener {

	void setHeight(int height);
	void setWidth(int containerWidth);

}
