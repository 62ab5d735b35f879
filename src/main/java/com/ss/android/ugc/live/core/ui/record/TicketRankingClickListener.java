/*
 * On click, logs an analytics event under profile_live_tab and opens TicketListActivity for the
 * fragment's userId; it does nothing while the fragment's context is null.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.view.View;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ugc.live.core.ui.ticket.TicketListActivity;

public class TicketRankingClickListener implements View.OnClickListener {
	final LiveRecordFragment fragment;

	TicketRankingClickListener(LiveRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (this.fragment.context != null) {
			MobClickCombiner.onEvent(this.fragment.context, "profile_live_tab",
					"click_huoli_ranking");
			TicketListActivity.start(this.fragment.context, this.fragment.userId);
		}
	}
}
