/*
 * Draws thin grey dividers and gaps for the ticket list. They split it into the top entry, the
 * next two entries and the rest, the same three groups as the adapter's view types.
 */
package com.ss.android.ugc.live.core.ui.ticket;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;

public class TicketItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();

    public TicketItemDecoration() {
        paint.setColor(0xffeaeaea);
        paint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Only attached children are visited, so lines are drawn just for on-screen rows, and each
        // row gets a line along its bottom edge.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildPosition(child);
            // the first item and the fourth item start a new group and get a top line
            if (position == 0 || position == 3) {
                c.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), paint);
            }
            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildPosition(view);
        // The rows that start a group, at positions 0 and 3, get a 10dp top gap. Every row gets a
        // 1px bottom gap for its divider.
        int h = (position == 0 || position == 3) ? (int) UIUtils.dip2Px(parent.getContext(), 10) : 0;
        outRect.set(0, h, 0, 1);
    }
}
