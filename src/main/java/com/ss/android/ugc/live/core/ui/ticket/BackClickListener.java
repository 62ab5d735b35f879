/*
 * Forwards a click to the ticket list activity's onBackPressed; the title bar back button uses it.
 */
package com.ss.android.ugc.live.core.ui.ticket;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    final TicketListActivity activity;

    BackClickListener(TicketListActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
