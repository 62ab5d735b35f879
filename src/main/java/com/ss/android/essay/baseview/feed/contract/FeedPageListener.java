package com.ss.android.essay.baseview.feed.contract;

/**
 * Toggles the page and sets a per-position visibility flag.
 */
public interface FeedPageListener {

	void setEnabled(boolean enabled);
	void setFlagAt(int position, boolean visible);

}
