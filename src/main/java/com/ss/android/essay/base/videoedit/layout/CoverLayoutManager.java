package com.ss.android.essay.base.videoedit.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays out the frame strip of the cover screen: the strip is as wide as the screen and stays put
 * (the cover thumb moves over it), so it never scrolls.
 */
public class CoverLayoutManager extends LinearLayoutManager {

    public CoverLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
