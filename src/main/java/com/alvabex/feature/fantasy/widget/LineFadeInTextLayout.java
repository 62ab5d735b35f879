/*
 * revealed holds the top edge of the mask, and -1 means no mask. startFadeIn animates a whole
 * number of lines from 0 to the line count and turns each into pixels; dispatchDraw paints the
 * mask over the children from revealed down to the bottom. setFadeMask sets the line height that
 * startFadeIn divides by, so it is called first.
 */
package com.alvabex.feature.fantasy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Reveals a question's title line by line: a mask in the card's colour covers the title and is
 * lifted one line height at a time, from the top down. endFadeIn shows the whole title at once.
 */
public class LineFadeInTextLayout extends FrameLayout {
    private static final long LINE_DURATION_MS = 300;
    private final Paint maskPaint = new Paint();
    private int lineHeight;
    /**
     * -1 hides nothing, 0 hides the whole title.
     */
    private float revealed = -1;
    private ValueAnimator animator;

    public LineFadeInTextLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public LineFadeInTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setFadeMask(int color, int lineHeight) {
        maskPaint.setColor(color);
        // Kept at 1 pixel or more.
        this.lineHeight = Math.max(1, lineHeight);
    }

    public void startFadeIn() {
        cancel();
        int height = getHeight();
        // Before layout the height is zero, so the title is shown whole instead of masked.
        if (height <= 0) {
            revealed = -1;
            invalidate();
            return;
        }
        // Rounds up: a 130-pixel title with 50-pixel lines gives 3 lines, animated over 900 ms.
        int lines = (height + lineHeight - 1) / lineHeight;
        animator = ValueAnimator.ofInt(0, lines);
        animator.setDuration(lines * LINE_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The last step would reach 150 in that example, so it is capped at the height,
                // 130.
                revealed = Math.min(getHeight(), (Integer) animation.getAnimatedValue() * lineHeight);
                invalidate();
            }
        });
        // The whole title stays covered from the start until the first update.
        revealed = 0;
        animator.start();
    }

    public void endFadeIn() {
        cancel();
        revealed = -1;
        invalidate();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is drawn after the children so it lies over them.
        super.dispatchDraw(canvas);
        if (revealed >= 0) {
            canvas.drawRect(0, revealed, getWidth(), getHeight(), maskPaint);
        }
    }
}
