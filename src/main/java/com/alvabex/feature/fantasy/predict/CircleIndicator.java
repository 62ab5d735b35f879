/*
 * Draws one dim dot per page and a white dot at a fractional position over them, with dot size
 * taken from the view's height. setPageNum sets the dot count, hides the view when there are fewer
 * than two pages, and redraws. updateScroll takes a page and an offset and slides the white dot
 * between the dim ones.
 */
package com.alvabex.feature.fantasy.predict;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under the pages of coming rounds; the bright dot follows the pager as it scrolls.
 */
public class CircleIndicator extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageNum;
    private float position;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#66FFFFFF"));
        currentPaint.setColor(Color.WHITE);
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        setVisibility(pageNum > 1 ? VISIBLE : GONE);
        invalidate();
    }

    public void updateScroll(int page, float offset) {
        this.position = page + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageNum <= 1) {
            return;
        }
        // Radius is half the height and dots sit four radii apart, centred in the width: with
        // height 10, width 100 and 3 pages, gap is 20 and start is 30, giving dots at 30, 50 and
        // 70.
        float radius = getHeight() / 2f;
        float gap = radius * 4;
        float start = (getWidth() - gap * (pageNum - 1)) / 2f;
        for (int i = 0; i < pageNum; i++) {
            canvas.drawCircle(start + i * gap, radius, radius, dotPaint);
        }
        // position is page plus offset, so page 1 with offset 0.5 puts the white dot at 60 in that
        // example, halfway between the second and third dots.
        canvas.drawCircle(start + position * gap, radius, radius, currentPaint);
    }
}
