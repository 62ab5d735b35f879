package com.ss.android.essay.baseview.feed.contract;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.media.FeedItemView;

/**
 * The action bar of a feed item (digg, bury, comments, more) in a list or a detail page, and the
 * delegates that wrap one. The names are those its callers use (DetailFeedDelegate, which is both
 * a bar and a caller of the bar it wraps): the bar is given its item and counts, shown and hidden,
 * paused and detached, and started and stopped with its list (FeedItemListener).
 */
public interface FeedActionBar extends FeedItemListener {

	public void setFeedListener(FeedActionListener listener);

	public void updateData(FeedItem item, boolean fromDetail);

	public void updatePosition(int first, int second, int third);

	public FeedItemView getFeedConfig();

	/** Redraws the bar's counts and state for the item it holds. */
	public void refresh();

	public void onPause();

	public void onShow();

	public void onHide();

	public void onDetach();

	/**
	 * Told by the bar when its "more" button is tapped (with the bar's event tag) and when its
	 * comment button is tapped.
	 */
	public interface FeedActionListener {
		public void trackMoreClick(Context context, String tag);

		public void onAttach(Context context);
	}

}
