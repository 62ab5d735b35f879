/*
 * Error-view click handler. It asks the presenter to reload the first page and shows the spinner
 * only when a request actually starts.
 */
package com.ss.android.ugc.live.core.ui.ticket;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    final TicketListActivity activity;

    RetryClickListener(TicketListActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.presenter.loadTickets(this.activity.userId, 0)) {
            this.activity.statusView.showLoading();
        }
    }
}
