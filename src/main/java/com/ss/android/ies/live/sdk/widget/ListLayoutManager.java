package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The vertical layout manager of the live SDK's plain lists (ranks, diamonds, withdraw records). */
public class ListLayoutManager extends LiveLinearLayoutManager {
    public ListLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }
}
