/*
 * Abstract RecyclerView decoration that reserves a gap on the right and/or bottom of each item and
 * paints one drawable into those gaps. getItemOffsets sizes the gaps and onDraw picks which strips
 * to paint, and both decide by the layout manager. Grid and staggered grid get both directions,
 * while a linear list gets only the one along its orientation. Subclasses supply the span count
 * and decide which positions count as first row or first column, which getItemOffsets uses to drop
 * a gap. The drawable and size come from the constructor and are shared by every item.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 列表 divider 基类
 */
public abstract class BaseDividerDecoration extends RecyclerView.ItemDecoration{


    /**
     * Shared redirect handed to PatchProxy; when PatchProxy.isSupport accepts a method's id, that
     * method returns after PatchProxy.accessDispatch without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Gap thickness in pixels, used both as the item offset and as the width or height of each
     * painted strip.
     */
    protected int dividerSize;
    protected boolean drawStartEdge;
    protected boolean drawEndEdge;
    protected boolean skipTrailingEdge;
    protected boolean skipLeadingEdge;
    protected Drawable divider;
    protected Context context;

    /**
     * With a null context only the context is stored; the drawable stays null, the size 0 and
     * every flag false.
     */
    public BaseDividerDecoration(Context context, int dividerDrawableResId, int dividerSizePx, boolean drawStartEdge, boolean drawEndEdge,
                             boolean skipLeadingEdge, boolean skipTrailingEdge) {
        this.context = context;
        if (context != null) {
            this.divider = context.getResources().getDrawable(dividerDrawableResId);
            this.dividerSize = dividerSizePx;
            this.drawEndEdge = drawEndEdge;
            this.drawStartEdge = drawStartEdge;
            this.skipLeadingEdge = skipLeadingEdge;
            this.skipTrailingEdge = skipTrailingEdge;
        }
    }

    /**
     * Passes true for all four flags, so with both skip flags set every item receives the full
     * offset.
     */
    public BaseDividerDecoration(Context context, int dividerDrawableResId, int dividerSizePx) {
        this(context, dividerDrawableResId, dividerSizePx, true, true, true, true);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.isSupport(new Object[]{c, parent, state}, this, patchRedirect, false, 10865, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{c, parent, state}, this, patchRedirect, false, 10865, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
            return;
        }
        if (parent != null){
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this grid test has to run before
            // the linear one; any other layout manager gets nothing drawn.
            if ((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof
                    StaggeredGridLayoutManager)) {
                drawVerticalDividers(parent, c);
                drawHorizontalDividers(parent, c);
            } else if ((layoutManager instanceof LinearLayoutManager)) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                // A horizontal list separates items side by side, so only the strip right of each
                // child is painted; a vertical list gets only the strip below.
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    drawVerticalDividers(parent, c);
                } else {
                    drawHorizontalDividers(parent, c);
                }
            }
        }
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.isSupport(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 10866, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 10866, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
            return;
        }
        // Assumes an adapter is set; the item count and span count are only passed on to the
        // subclass predicates.
        int childCount = parent.getAdapter().getItemCount();
        int spanCount = getSpanCount(parent);
        int column = 0;
        int row = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int childViewPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if ((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof StaggeredGridLayoutManager)) {
            // Example with dividerSize 4: if skipLeadingEdge is false and the subclass reports a
            // first-row item, the bottom gap is 0; any other item, or any item when
            // skipLeadingEdge is true, gets 4. The right gap follows the same pattern with
            // isFirstColumn and skipTrailingEdge.
            row = isFirstRow(parent, childViewPosition, spanCount, childCount) && !skipLeadingEdge ? 0 : dividerSize;
            column = isFirstColumn(parent, childViewPosition, spanCount, childCount) && !skipTrailingEdge ? 0 : dividerSize;
        } else if ((layoutManager instanceof LinearLayoutManager)) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            // Vertical lists reserve space below each item.
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (isFirstRow(parent, childViewPosition, spanCount, childCount) && !skipLeadingEdge) {
                } else {
                    row = dividerSize;
                }
            } else if (isFirstColumn(parent, childViewPosition, spanCount, childCount) && !skipTrailingEdge) {
            } else {
                column = dividerSize;
            }
        }
        // Only the right and bottom edges are inset, matching where the draw methods place their
        // strips.
        outRect.set(0, 0, column, row);
    }

    /**
     * Walks only the currently attached children. Each strip starts at the child's bottom and runs
     * dividerSize past its right edge so it also fills the corner beside a vertical strip; left 0,
     * right 100, bottom 200 and size 4 give bounds (0, 200, 104, 204).
     */
    public void drawHorizontalDividers(RecyclerView parent, Canvas c) {
        if (PatchProxy.isSupport(new Object[]{parent, c}, this, patchRedirect, false, 10867, new Class[]{RecyclerView.class, Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{parent, c}, this, patchRedirect, false, 10867, new Class[]{RecyclerView.class, Canvas.class}, Void.TYPE);
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++){
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int top = child.getBottom();
            int right = child.getRight() + dividerSize;
            int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
    /**
     * Paints a strip dividerSize wide just right of each attached child, spanning the child's top
     * to bottom; right 100, top 0, bottom 200 and size 4 give bounds (100, 0, 104, 200).
     */
    public void drawVerticalDividers(RecyclerView parent, Canvas c) {
        if (PatchProxy.isSupport(new Object[]{parent, c}, this, patchRedirect, false, 10868, new Class[]{RecyclerView.class, Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{parent, c}, this, patchRedirect, false, 10868, new Class[]{RecyclerView.class, Canvas.class}, Void.TYPE);
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++){
                View child = parent.getChildAt(i);
                int left = child.getRight();
                int top = child.getTop();
                int right = left + dividerSize;
                int bottom = child.getBottom();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
        }
    }

    /**
     * Span count reported by the subclass; getItemOffsets passes it to both predicates as
     * columnCount.
     */
    public abstract int getSpanCount(RecyclerView parent);

    public abstract boolean isFirstRow(RecyclerView parent, int pos, int columnCount, int childCount);

    public abstract boolean isFirstColumn(RecyclerView parent, int pos, int columnCount, int childCount);
}
