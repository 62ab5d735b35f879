/*
 * Draws a playback progress bar whose length builds up from wall-clock time between frames while
 * it is not paused. Each unpaused draw adds the time since the last tick and requests another
 * draw. pause stops the loop, and depending on its flag either freezes the bar or shows it full.
 * reset zeroes all timing state, and setMaxTime sets the length of a full bar.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.essay.base.R;

/**
 * 视频预览的进度条
 */
public class VideoPreviewProgress extends View {

    private boolean paused = true;
    private Paint paint;

    private int width, height;

    private long lastTick = 0;
    private long maxTime = 0, elapsed = 0;
    private long progressTime = 0;
    /**
     * When false during a pause, the next draw jumps progress to maxTime, so the bar is shown
     * full.
     */
    private boolean holdAtEnd = true;

    public VideoPreviewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Resources res = context.getResources();
        paint.setColor(res.getColor(R.color.record_progress));
    }

    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setMaxTime (long time) {
        maxTime = time;
    }

    public void reset (boolean invalidate) {
        maxTime = elapsed = lastTick = 0;
        progressTime = 0;
        paused = true;
        holdAtEnd = true;
        if (invalidate) {
            invalidate();
        }
    }

    public void start () {
        paused = false;
        invalidate();
        // The tick is taken after invalidate, which only schedules a draw, so the first frame
        // measures from this moment.
        lastTick = System.currentTimeMillis();

    }

    public void resume () {
        lastTick = System.currentTimeMillis();
        paused = false;
        invalidate();
    }

    public void pause (boolean holdAtEnd) {
        paused = true;
        // No invalidate here; the frozen or full bar appears on the next draw from another cause.
        this.holdAtEnd = holdAtEnd;
    }

    public void onDraw (Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (maxTime == 0) { // 未设置最大时长
            // With no maximum set, the divisor becomes Long.MAX_VALUE, so the bar stays at about
            // zero width.
            maxTime = Long.MAX_VALUE;
        }
        if (!paused) {
            long currentTime = System.currentTimeMillis();
            elapsed = currentTime - lastTick;
            lastTick = currentTime;
        } else {
            elapsed = 0;
            if (!holdAtEnd) {
                progressTime = maxTime;
            }
        }
        progressTime += elapsed;

        // Progress maps linearly to width, e.g. 2500 ms of 10000 ms on a 400 px bar gives 100 px.
        final float progressWidth = progressTime * 1f / maxTime * width;
        canvas.drawRect(0, 0, progressWidth, height,paint);

        if (!paused) {
            invalidate();
        }
    }
}
