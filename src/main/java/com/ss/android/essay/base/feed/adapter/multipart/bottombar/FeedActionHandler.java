package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

/**
 * What an ad cell asks its list when it binds: the place of the ad in the list, which the ad
 * holder reports with its impressions and clicks.
 */
public interface FeedActionHandler {
    int getBindOption();
}
