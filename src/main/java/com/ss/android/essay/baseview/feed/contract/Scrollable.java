/*
 * Contract for a view that accepts a list scroll listener.
 */
package com.ss.android.essay.baseview.feed.contract;

import android.widget.AbsListView;

public interface Scrollable {

	public void setScrollListener(AbsListView.OnScrollListener listener);

}
