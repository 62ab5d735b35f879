package com.ss.android.newmedia.ad;

/**
 * A list that shows a feed ad: told when the ad has been loaded.
 */
public interface IAdFeedClient {

    void onIncubateComplete();
}
