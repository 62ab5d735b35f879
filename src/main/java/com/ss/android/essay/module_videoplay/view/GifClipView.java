/*
 * Draws a thin bar split at progress/MAX of the view's width: the played part runs from the left
 * edge in the progress paint, and the rest runs from there to the right edge in the background
 * paint. setProgress clamps its input and redraws only when the stored value changes. setColor
 * replaces both paints' colours and always redraws.
 */
package com.ss.android.essay.module_videoplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin progress line: the played part (progress of MAX, 0 to 10000) in the progress colour
 * over the rest in the background colour.
 */
public class GifClipView extends View {
    public static final int MAX = 10000;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public GifClipView(Context context) {
        this(context, null);
    }

    public GifClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressPaint.setColor(0xFFFF8800);
        backgroundPaint.setColor(0x66FFFFFF);
    }

    public void setColor(int progressColor, int backgroundColor) {
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    /** Clamped to 0..MAX. */
    public void setProgress(int progress) {
        // For example, -5 becomes 0 and 12000 becomes MAX; an unchanged value skips invalidate, so
        // repeated identical updates cause no redraw.
        int clamped = Math.max(0, Math.min(MAX, progress));
        if (clamped != this.progress) {
            this.progress = clamped;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The float division keeps the fraction: progress 2500 on a 400px view gives 400 * 0.25 =
        // 100px played, where integer division would give 0 for every value below MAX.
        float played = width * (progress / (float) MAX);
        // The two rects meet at played and do not overlap.
        canvas.drawRect(played, 0, width, height, backgroundPaint);
        canvas.drawRect(0, 0, played, height, progressPaint);
    }
}
