/*
 * Puts a RecyclerView in a horizontal LinearLayoutManager and offers list-style calls: first
 * visible position, jump to a position, and a scroll listener fed positions instead of pixel
 * deltas. Each scroll step sends the first visible position and the attached child count to both
 * onScroll and onItemScrolled, so a step overrides whichever it reads.
 */
package com.ss.android.essay.media.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The media maker's horizontal frame strip, telling its scrolls as list positions. */
public class GraceListView extends RecyclerView {

    /** Hears the strip's scrolls; a step answers the form it reads. */
    public interface ScrollListener {
        void onScrollStateChanged(GraceListView view, int scrollState);

        default void onScroll(GraceListView view, int firstVisibleItem, int visibleItemCount) {
        }

        default void onItemScrolled(GraceListView view, int firstVisibleItem, int visibleItemCount) {
        }
    }

    private final LinearLayoutManager layoutManager;

    public GraceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    public int getFirstVisiblePosition() {
        int first = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition gives -1 when nothing is laid out; 0 is returned then.
        return first < 0 ? 0 : first;
    }

    public void setSelection(int position) {
        // Offset 0 puts the item's leading edge at the strip's start, rather than scrolling only
        // far enough to show it.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    public void setOnItemScrollListener(final ScrollListener listener) {
        // Removes every earlier scroll listener, so only the newest one is told.
        clearOnScrollListeners();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                listener.onScrollStateChanged(GraceListView.this, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int first = getFirstVisiblePosition();
                int count = getChildCount();
                listener.onScroll(GraceListView.this, first, count);
                listener.onItemScrolled(GraceListView.this, first, count);
            }
        });
    }
}
