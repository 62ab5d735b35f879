/*
 * Holds a progress from 0 to 100 and one paint whose colour setIsWarning switches. setProgress and
 * setIsWarning each request a redraw, and onDraw fills a rectangle from the left edge in
 * proportion to progress.
 */
package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The answer countdown as a bar that shrinks from full (100) to empty (0); in its warning state,
 * near the end, it turns red.
 */
public class CountDownProgressBar extends View {
    private static final int NORMAL_COLOR = Color.parseColor("#FF6C4BE0");
    private static final int WARNING_COLOR = Color.parseColor("#FFF04848");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 100f;

    public CountDownProgressBar(Context context) {
        super(context);
        paint.setColor(NORMAL_COLOR);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(NORMAL_COLOR);
    }

    public void setIsWarning(boolean warning) {
        paint.setColor(warning ? WARNING_COLOR : NORMAL_COLOR);
        invalidate();
    }

    public void setProgress(float progress) {
        // Values outside the range are clamped: -5 draws nothing and 150 draws the full bar.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar scales linearly: with width 300 and progress 40 it spans 0 to 120 pixels.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
