/*
 * Passes each scroll event and scroll-state change straight to the fragment's scrollListener
 * field. The field is read on every event, so a listener set later still receives events.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.widget.AbsListView;

public class LiveRecordScrollForwarder implements
		AbsListView.OnScrollListener {
	final LiveRecordFragment fragment;

	LiveRecordScrollForwarder(LiveRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.fragment.scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.fragment.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
