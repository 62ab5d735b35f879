/*
 * Draws a fake progress bar for video processing, plus a centered percentage label. The bar's
 * length comes from time elapsed since the first draw, not from real work reported by callers.
 * start and stop only toggle whether the bar follows time or is drawn full at 100. onMeasure
 * caches the size and the text baseline that onDraw uses, and each draw schedules the next until
 * the label reaches 99 or more.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.common.util.ScreenUtils;
import com.ss.android.common.util.UIUtils;
import com.ss.android.essay.base.R;

/**
 * 视频处理中的进度条
 */
public class CompressProgressView extends View {

    private LinearGradient gradient;

    private float textY;

    private int width;
    private int height;
    private int leftColor;
    private int endColor;

    private Paint paint;
    private Paint.FontMetrics fontMetrics;

    /**
     * Wall-clock time of the first draw after construction or stop; 0 means it has not been taken
     * yet.
     */
    long startTime = 0;

    private boolean running = false;

    public CompressProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Resources res = getResources();
        leftColor = res.getColor(R.color.video_processing_left);
        endColor = res.getColor(R.color.video_processing_end);
        final Point point = new Point();
        ScreenUtils.getScreenSize(context, point);

        // The gradient spans the whole screen width, so a partial bar shows only the left part of
        // the color ramp.
        gradient = new LinearGradient(0, 0, point.x, 0, leftColor, endColor, Shader.TileMode.CLAMP);
        paint.setTextSize(UIUtils.dip2Px(context, 13));
        paint.setTextAlign(Paint.Align.CENTER);

        fontMetrics = paint.getFontMetrics();
    }

    public void start () {
        running = true;
        invalidate();
    }

    public void stop () {
        startTime = 0;
        running = false;
        invalidate();
    }

    protected void onDraw (Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (startTime == 0) {
            // The timer starts at the first draw, not at start(), because views may be drawn
            // before start is called.
            startTime = System.currentTimeMillis();
        }
        long time = System.currentTimeMillis() - startTime;
        // The bar fills at 100% per 17000 ms, capped at 93: after 8500 ms it reads 50, and it
        // reaches the cap at about 15810 ms.
        int progress = Math.min(93, (int)(time * 1f / 17000 * 100f));

        paint.setShader(gradient);
        // While running is false the bar is drawn full and labeled 100. Otherwise its length
        // follows elapsed time.
        if (running) {
            canvas.drawRect(0, 0, progress * 1f / 100f * width, height, paint);
        } else {
            canvas.drawRect(0, 0, width, height, paint);
            progress = 100;
        }

        paint.setShader(null);
        paint.setColor(Color.BLACK);
        canvas.drawText(String.valueOf(progress) + "%", width / 2, textY, paint);

        // Redraws continue below 99. The time-driven value stops at 93, so only the stopped branch
        // ends the loop.
        if (progress < 99) {
            invalidate();
        }
    }

    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Places the baseline so the text's ascent-to-descent box is vertically centered. For
        // example, height 40, ascent -12 and descent 3 give 20 + 7.5 - 3 = 24.5.
        textY = height * 1f / 2 + ((fontMetrics.descent - fontMetrics.ascent) / 2) - fontMetrics.descent;
    }
}
