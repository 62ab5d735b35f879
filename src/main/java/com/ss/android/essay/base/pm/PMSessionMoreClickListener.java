package com.ss.android.essay.base.pm;

import android.view.View;

import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.pm.ui.PMSessionFragment;

/**
 * The title bar's more button of the chat screen: opens the fragment's action sheet.
 */
public class PMSessionMoreClickListener implements View.OnClickListener {
    final PMSessionActivity activity;
    final PMSessionFragment fragment;

    PMSessionMoreClickListener(PMSessionActivity activity, PMSessionFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.getInstance().onEvent(activity, "chat", "more");
        fragment.showMoreActions();
    }
}
