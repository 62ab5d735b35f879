/*
 * Callbacks the data manager uses to tell the detail screen what changed.
 */
package com.ss.android.essay.module_detail.ui;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;

public interface DetailView {
	
	public void onListReady();

	public void onMoreLoaded();

	public void onEssayChanged(Essay essay);

	public void onError();
}
