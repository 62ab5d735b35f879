package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that measures all its items, so a list of a question's options
 * inside a wrap_content card takes the height of its options.
 */
public class MeasureLinearLayoutManager extends LinearLayoutManager {
    public MeasureLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the options changed while a layout was pending: the next layout pass catches up
        }
    }
}
