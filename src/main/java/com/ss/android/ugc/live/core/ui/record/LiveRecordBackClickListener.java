/*
 * Click handler that forwards any click on its view to the given LiveRecordActivity's
 * onBackPressed.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.view.View;

public class LiveRecordBackClickListener implements View.OnClickListener {
	final LiveRecordActivity activity;

	LiveRecordBackClickListener(LiveRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onBackPressed();
	}
}
