package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The linear layout manager of the live room's lists (the audience row). */
public class LiveLinearLayoutManager extends LinearLayoutManager {
    public LiveLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
