package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.view.View;

import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.baseview.feed.widget.MedalsViewLayout;

/** A tap on the medals of a feed item's author opens the medals page. */
public class MedalClickListener implements View.OnClickListener {
    final HeaderPart.HeaderInfoViewHolder holder;

    MedalClickListener(HeaderPart.HeaderInfoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventTracker.getInstance().onEvent(holder.context, "enter_get", "click");
        MedalsViewLayout.openMedalsPage(holder.context);
    }
}
