/*
 * Click handler that asks the fragment's presenter for a refresh load, skipping it when the
 * presenter or host activity is missing; the result is ignored.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.view.View;

public class LiveRecordRetryClickListener implements View.OnClickListener {
    final LiveRecordFragment fragment;

    LiveRecordRetryClickListener(LiveRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if ((this.fragment.presenter != null) && (this.fragment.getActivity() != null))
            this.fragment.presenter.loadData(this.fragment.getActivity(), true);
    }
}
