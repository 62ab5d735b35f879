package com.ss.android.essay.baseview.feed.contract;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.media.FeedItemView;

/**
 * Action bar for a feed item. It combines attach, resume and start/stop callbacks with binding an
 * item.
 */
public interface FeedActionBar extends Attachable, Resumable, FeedItemListener {

	public void setCallback(FeedActionListener callback);

	public void setEssay(FeedItem item, boolean likeable);

	public void updateSpan(int itemId, int delta, int hardCode);

	public void refresh();

	public FeedItemView getOverlay();

	/**
	 * Host hooks called with the Context the bar binds against.
	 */
	public interface FeedActionListener {
		public void onBindText(Context context, String screenName);

		public void onBindContext(Context context);
	}

}
