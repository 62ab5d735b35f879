package com.ss.android.essay.base.videoedit.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays out the frame strips of the cover and cut screens: frames side by side in a row (the strip
 * scrolls when it is longer than the screen).
 */
public class CoverLayoutManager extends LinearLayoutManager {

    public CoverLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
