/*
 * Lets a vertical or horizontal RecyclerView size itself to its content, which gives the bottom
 * menu the height of its rows. For each adapter item, onMeasure calls measureChild. measureChild
 * fetches and measures the item's view, then writes its width and height into the shared childSize
 * array, including margins and decoration insets. onMeasure adds these sizes along the orientation
 * and takes the cross size from the first item. The final width is always the width spec's size,
 * and the height is the summed height unless the height spec is EXACTLY.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WrapContentLayoutManager extends LinearLayoutManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Scratch slots, width at index 0 and height at index 1, written by measureChild and read
     * right after each call.
     */
    private int[] childSize = new int[2];

    public WrapContentLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (PatchProxy.isSupport(new Object[]{recycler, state, widthSpec, heightSpec}, this, changeQuickRedirect, false, 7626, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recycler, state, widthSpec, heightSpec}, this, changeQuickRedirect, false, 7626, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        int measuredWidth = 0;
        int measuredHeight = 0;
        int widthSpec_mode = View.MeasureSpec.getMode(widthSpec);
        int heightSpec_mode = View.MeasureSpec.getMode(heightSpec);
        int widthSpec_width = View.MeasureSpec.getSize(widthSpec);
        int heightSpec_width = View.MeasureSpec.getSize(heightSpec);
        int itemCount = this.getItemCount();

        // Every adapter item is measured, not only the visible ones, so the cost grows with the
        // item count.
        for(int i = 0; i < itemCount; ++i) {
            try {
                // Each item takes its natural height.
                this.measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), this.childSize);
            } catch (IndexOutOfBoundsException ignored) {
                // getViewForPosition throws IndexOutOfBoundsException for an invalid position;
                // such an item adds nothing to the totals.
                continue;
            }

            // Horizontal lists add up widths and take the height of item 0; vertical lists add up
            // heights, e.g. rows of 40, 40 and 56 give 136.
            if (this.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                measuredWidth += this.childSize[0];
                if (i == 0) {
                    measuredHeight = this.childSize[1];
                }
            } else {
                measuredHeight += this.childSize[1];
                if (i == 0) {
                    measuredWidth = this.childSize[0];
                }
            }
        }

        // Only EXACTLY overrides the sum; under AT_MOST the sum is kept even above the limit, e.g.
        // a limit of 500 with rows summing to 600 gives 600.
        switch (heightSpec_mode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = heightSpec_width;
                break;
            default:
                break;
        }
        // The width is taken from the spec size whatever its mode.
        this.setMeasuredDimension(widthSpec_width, measuredHeight);

    }

    private void measureChild(RecyclerView.Recycler recycler, int childPos, int widthSpec, int heightSpec, int[] outData) {
        if (PatchProxy.isSupport(new Object[]{recycler, new Integer(childPos), new Integer(widthSpec), new Integer(heightSpec), outData}, this, changeQuickRedirect, false, 7627, new Class[]{RecyclerView.Recycler.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, int[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recycler, new Integer(childPos), new Integer(widthSpec), new Integer(heightSpec), outData}, this, changeQuickRedirect, false, 7627, new Class[]{RecyclerView.Recycler.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, int[].class}, Void.TYPE);
            return;
        }
        // The recycler may create and bind a new view for this position.
        View child = recycler.getViewForPosition(childPos);
        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The child's height spec comes from the given spec, less the vertical padding, and
            // the child's own layout height.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, this.getPaddingTop() + this.getPaddingBottom(), p.height);
            child.measure(widthSpec, childHeightSpec);
            Rect decorInsets = new Rect(0, 0, 0, 0);
            // The decorations' getItemOffsets fill the insets, so MenuDividerDecoration's divider
            // or 8dp gap is included in each row's height; only the top and bottom insets are
            // used.
            this.calculateItemDecorationsForChild(child, decorInsets);
            outData[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            outData[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin + decorInsets.top + decorInsets.bottom;
            // Hands the view back to the pool so the real layout pass can reuse it.
            recycler.recycleView(child);
        }

    }
}
