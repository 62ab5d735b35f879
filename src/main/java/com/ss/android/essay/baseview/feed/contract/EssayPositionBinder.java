/*
 * Contract for binding a feed item together with its list position.
 */
package com.ss.android.essay.baseview.feed.contract;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public interface EssayPositionBinder {

	public void bindEssayAt(FeedItem item, int position);

}
