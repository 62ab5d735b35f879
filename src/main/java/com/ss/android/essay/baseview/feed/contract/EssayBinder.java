/*
 * Contract for anything that binds itself to a FeedItem.
 */
package com.ss.android.essay.baseview.feed.contract;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public interface EssayBinder {

	public void bindEssay(FeedItem item);

}
