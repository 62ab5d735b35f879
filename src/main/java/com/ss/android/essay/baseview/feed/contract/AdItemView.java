/*
 * Contract for a resumable view that binds an ad feed item at a position, toggles its visibility,
 * and reports impressions and clicks.
 */
package com.ss.android.essay.baseview.feed.contract;

import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public interface AdItemView extends Resumable {

	public void setAdVisible(boolean show);

	public void bindAd(FeedItem item, int position, boolean isInList);

	public EssayAd getAd();

	public void onAdShown();

	public void onAdClicked();

}
