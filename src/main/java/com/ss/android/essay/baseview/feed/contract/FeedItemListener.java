/*
 * Contract for an object told when its feed item starts and stops.
 */
package com.ss.android.essay.baseview.feed.contract;

public interface FeedItemListener {

	public void onStart();

	public void onStop();

}
