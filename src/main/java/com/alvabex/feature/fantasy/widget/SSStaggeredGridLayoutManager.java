/*
 * A StaggeredGridLayoutManager that runs the stock layout, scroll and item-change callbacks each
 * inside a try block catching IndexOutOfBoundsException. A caught exception is printed as a stack
 * trace and the call returns normally, so that exception never propagates out of these methods to
 * the RecyclerView. Other exception types pass through unchanged.
 */
package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class SSStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Used when the manager is named in layout XML; the superclass reads span count, orientation
     * and reverse layout from the attributes.
     */
    public SSStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SSStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A caught exception ends this layout pass with no retry or fallback layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Starts at 0 so a failed scroll reports no distance consumed; for example, a drag of dx
        // 40 that throws returns 0 instead of up to 40.
        int ret = 0;
        try {
            ret = super.scrollHorizontallyBy(dx, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same zero default as the horizontal case.
        int ret = 0;
        try {
            ret = super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        // The five item-change hooks follow one pattern: the base call runs, and an index failure
        // is printed rather than rethrown.
        try {
            super.onItemsRemoved(recyclerView, positionStart, itemCount);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        try {
            super.onItemsAdded(recyclerView, positionStart, itemCount);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        try {
            super.onItemsChanged(recyclerView);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        try {
            super.onItemsMoved(recyclerView, from, to, itemCount);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        try {
            super.onItemsUpdated(recyclerView, positionStart, itemCount);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
