/*
 * Draws two thumbs and a stroked frame between them; range[0] and range[1] hold the inner edges in
 * pixels counted from the end of the left thumb, both within 0..span. A touch down picks the
 * nearer thumb, and each move drags it through move, which clamps it to the bar and to the minimum
 * gap, stores it, redraws and reports it. span is the width less both thumbs.
 */
package com.ss.android.essay.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cut step's range bar over the frame strip: two thumbs (0 left, 1 right) whose inner edges
 * mark the chosen range in pixels of the bar. A thumb is dragged by touch and stops at the bar's
 * ends (a Max state) and at the shortest range (setMinRange, percent of the bar; a Min state).
 */
public class SectionBar extends View {

    public enum LimitState {
        NoLimit, MinLeftState, MinRightState, MaxLeftState, MaxRightState
    }

    /** Hears the thumbs: moved (thumb, its new position), stopped at a limit, the bar's range set anew. */
    public interface SectionListener {
        void onRangeChanged(int currentChoose, float value, LimitState state);

        void onLimitReached(LimitState state, boolean byUser);

        void onRangeReset(int index, float value);
    }

    private final Paint thumbPaint = new Paint();
    private final Paint rangePaint = new Paint();
    /**
     * 12dp in pixels; both thumbs take this width, so the movable span is the width minus 2 ×
     * thumbWidth.
     */
    private final float thumbWidth;
    private final float[] range = new float[2];
    private float minRange;
    /**
     * The thumb under the finger, -1 between gestures so stray moves are ignored.
     */
    private int dragging = -1;
    private SectionListener listener;
    private AllTouchListener allTouchListener;

    public SectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = 12 * context.getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.WHITE);
        rangePaint.setColor(Color.WHITE);
        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSectionBarListener(SectionListener listener) {
        this.listener = listener;
    }

    public void setOnAllTouchEvent(AllTouchListener listener) {
        this.allTouchListener = listener;
    }

    /** The shortest range, in percent of the bar. */
    public void setMinRange(float percent) {
        minRange = percent;
    }

    public float[] getSectionRange() {
        // A copy, so callers can't move the thumbs without a redraw.
        return new float[]{range[0], range[1]};
    }

    /**
     * Takes positions in the same pixel units as range; nothing is clamped here.
     */
    public void setScectionRange(float[] newRange) {
        range[0] = newRange[0];
        range[1] = newRange[1];
        invalidate();
    }

    public float getThumbWidth() {
        return thumbWidth;
    }

    /** The thumb's position in pixels of the bar. */
    public float getThumbPosition(int index) {
        return range[index];
    }

    /** The thumb's position in percent of the bar. */
    public float getThumbPercent(int index) {
        // E.g. width 424 px with 12 px thumbs: span 400, so a thumb at 100 is 25%.
        return range[index] * 100f / span();
    }

    private float span() {
        // At least 1, so the percent math never divides by zero before layout or on a bar narrower
        // than both thumbs.
        return Math.max(1f, getWidth() - thumbWidth * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a listener, the listener resets the range (told thumb 0 at 0); without one, the
        // range covers the whole span.
        if (listener != null) {
            listener.onRangeReset(0, 0);
        } else {
            setScectionRange(new float[]{0, span()});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        canvas.drawRect(range[0], 0, range[0] + thumbWidth, h, thumbPaint);
        canvas.drawRect(range[1] + thumbWidth, 0, range[1] + thumbWidth * 2, h, thumbPaint);
        canvas.drawRect(range[0] + thumbWidth, 0, range[1] + thumbWidth, h, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allTouchListener != null) {
            allTouchListener.onTouchEvent(event);
        }
        // Shifts the touch left by one thumb, so x is in the same units as range.
        float x = event.getX() - thumbWidth;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the left thumb, which decides the case where both sit on the same
                // spot.
                dragging = Math.abs(x - range[0]) <= Math.abs(x - range[1]) ? 0 : 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    move(dragging, x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(int index, float x) {
        // Minimum gap in pixels: e.g. minRange 10 on a span of 400 keeps the thumbs 40 px apart.
        float min = minRange * span() / 100f;
        LimitState state = LimitState.NoLimit;
        if (index == 0) {
            if (x <= 0) {
                x = 0;
                state = LimitState.MaxLeftState;
            }
            // The gap check runs after the end check and overrides it, so a thumb pushed past both
            // limits reports the Min state.
            if (x > range[1] - min) {
                x = range[1] - min;
                state = LimitState.MinLeftState;
            }
        } else {
            if (x >= span()) {
                x = span();
                state = LimitState.MaxRightState;
            }
            if (x < range[0] + min) {
                x = range[0] + min;
                state = LimitState.MinRightState;
            }
        }
        range[index] = x;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(index, x, state);
            // Limits are also reported on their own, with byUser true since only touches reach
            // move.
            if (state != LimitState.NoLimit) {
                listener.onLimitReached(state, true);
            }
        }
    }
}
