/*
 * Gives the divider base class its column count and its first-row and first-column tests, read
 * from the list's GridLayoutManager. With a span lookup the tests use span positions, so wide
 * cells are placed correctly; without one they fall back to arithmetic on the position.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Divider decoration of a GridLayoutManager list: dividers right of and below each cell, none
 * above the first row nor left of the first column (a full-width cell is in the first column).
 */
public class GridDividerDecoration extends BaseDividerDecoration {

    public GridDividerDecoration(Context context, int dividerDrawableResId, int dividerSizePx) {
        super(context, dividerDrawableResId, dividerSizePx);
    }

    @Override
    public int getSpanCount(RecyclerView parent) {
        // A null list or a layout manager that is not a grid counts as one column.
        RecyclerView.LayoutManager layoutManager = parent != null ? parent.getLayoutManager() : null;
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    @Override
    public boolean isFirstRow(RecyclerView parent, int pos, int columnCount, int childCount) {
        GridLayoutManager.SpanSizeLookup lookup = spanSizeLookup(parent);
        // With 3 columns and item 0 spanning all 3, item 1 is in span group 1, so it is not in the
        // first row, even though the fallback would say it is because 1 < 3.
        return lookup != null ? lookup.getSpanGroupIndex(pos, columnCount) == 0 : pos < columnCount;
    }

    @Override
    public boolean isFirstColumn(RecyclerView parent, int pos, int columnCount, int childCount) {
        GridLayoutManager.SpanSizeLookup lookup = spanSizeLookup(parent);
        // Math.max prevents division by zero when the column count is 0; for example, position 4
        // with 2 columns gives 4 % 2 = 0, so it is in the first column.
        return lookup != null ? lookup.getSpanIndex(pos, columnCount) == 0 : pos % Math.max(columnCount, 1) == 0;
    }

    private static GridLayoutManager.SpanSizeLookup spanSizeLookup(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent != null ? parent.getLayoutManager() : null;
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanSizeLookup() : null;
    }
}
