package com.ss.android.essay.baseview.feed.contract;

/**
 * Reports whether the end-of-video ad may show (VideoEndAdManager.canShowEndAd asks the context).
 */
public interface FeedRefreshListener {

	boolean canShowEndAd();

}
