/*
 * Reserves space for a divider drawable in getItemOffsets and paints it in onDraw; both use the
 * same first-item and hasDividerAfter tests, so the painted dividers fill the gaps that were
 * reserved. Thickness comes from the drawable's intrinsic height in vertical lists or its
 * intrinsic width otherwise, and each divider spans the list inside its padding.
 */
package com.bytedance.ies.uikit.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable between the items of a vertical (1) or horizontal (0) list; after the
 * last item and before the first only when asked.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    private final boolean mShowLast;
    private final boolean mShowFirst;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation, drawableId, false, false);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId, boolean showLast) {
        this(context, orientation, drawableId, showLast, false);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId, boolean showLast,
            boolean showFirst) {
        mDivider = context.getResources().getDrawable(drawableId);
        mOrientation = orientation;
        mShowLast = showLast;
        mShowFirst = showFirst;
    }

    /**
     * Any orientation other than 1 is treated as horizontal.
     */
    private boolean vertical() {
        return mOrientation == 1;
    }

    /**
     * A drawable with no intrinsic size (-1 or 0) still gets a 1-pixel gap; a null drawable gets
     * none, so no space is reserved.
     */
    private int size() {
        if (mDivider == null) {
            return 0;
        }
        int size = vertical() ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    /**
     * Example with count 5 and mShowLast false: positions 0 to 3 get a divider after them and 4
     * does not; position -1 (a view not bound to an adapter item) never gets one.
     */
    private boolean hasDividerAfter(int position, int count) {
        return position >= 0 && (position < count - 1 || mShowLast);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Leading space only for the first adapter item, and only when mShowFirst is set.
        int before = mShowFirst && position == 0 ? size() : 0;
        int after = hasDividerAfter(position, count) ? size() : 0;
        if (vertical()) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int size = size();
        // Only attached children are walked, so rows off screen get no divider drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (vertical()) {
                if (mShowFirst && position == 0) {
                    // Fills the gap reserved above the first row: from its top minus the divider
                    // size down to its top.
                    mDivider.setBounds(parent.getPaddingLeft(), child.getTop() - size,
                            parent.getWidth() - parent.getPaddingRight(), child.getTop());
                    mDivider.draw(c);
                }
                if (hasDividerAfter(position, count)) {
                    // Fills the gap below the row that getItemOffsets reserved, from its bottom
                    // edge down by the divider size.
                    mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(),
                            parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size);
                    mDivider.draw(c);
                }
            } else {
                if (mShowFirst && position == 0) {
                    // Fills the gap reserved left of the first item, from its left edge minus the
                    // divider size to that edge.
                    mDivider.setBounds(child.getLeft() - size, parent.getPaddingTop(), child.getLeft(),
                            parent.getHeight() - parent.getPaddingBottom());
                    mDivider.draw(c);
                }
                if (hasDividerAfter(position, count)) {
                    mDivider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + size,
                            parent.getHeight() - parent.getPaddingBottom());
                    mDivider.draw(c);
                }
            }
        }
    }
}
