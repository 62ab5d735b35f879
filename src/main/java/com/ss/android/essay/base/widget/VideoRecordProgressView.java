/*
 * Draws a recording bar whose fill covers 11000 ms across the full width, with a fixed 2 px marker
 * at 4/11 of the width. setTime stores the elapsed time and redraws only when the value changes.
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
 * 视频录制进度条
 */
public class VideoRecordProgressView extends View {

    private Paint paint;

    private float dividerX;

    private int time = 0;

    private int width, height;

    public VideoRecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Resources res = context.getResources();
        paint.setColor(res.getColor(R.color.record_progress));
    }

    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // 4/11 of the width matches 4000 ms on the 11000 ms scale, since the fill uses the same
        // width.
        dividerX = 4f / 11 * width;
        height = getMeasuredHeight();

        this.width = width;
    }

    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawRect(dividerX, 0, dividerX + 2, height, paint);
        // Negative times are clamped, so nothing is filled before recording starts.
        int recordTime = Math.max(0, time);

        if (recordTime > 0) {
            // Times above 11000 ms give a fill wider than the view, e.g. 5500 ms fills half the
            // width.
            float progressWidth = recordTime * 1.0f / 11000.f * width;
            canvas.drawRect(0, 0, progressWidth, height, paint);
        }
    }

    public void setTime (int newTime) {
        if (time != newTime) {
            time = newTime;
            invalidate();
        }
    }
}
