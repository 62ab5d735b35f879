/*
 * Fills a bar from the left edge whose width follows a percentage, with an optional 4-pixel marker
 * at 40% of the width drawn in the same paint colour. The percentage is turned into pixels when it
 * is set, using the width from the latest measure pass.
 */
package com.ss.android.essay.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.essay.media.R;

public class ProgressView extends View {

    private final Paint paint = new Paint();
    // 伸缩进度条
    public int progress;

    public ProgressView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }


    /**
     * Compares pixels with pixels. indicatorX is set only during a measure pass with the marker
     * enabled and is 0 otherwise, so then any positive progress counts as past.
     */
    public boolean isPastIndicator(){
        return progress > indicatorX;
    }

    private boolean showIndicator = false;// 是否显示统计线
    private float indicatorX;// 统计线x
    private int indicatorHeight; //统计线高度


    public void setShowIndicator(boolean show) {
        showIndicator = show;
    }

    public void setProgressColor(int color){
        paint.setColor(color);
    }

    private void initPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.video_record_progress_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (showIndicator){
            // The marker position is fixed at measure time, so a later setShowIndicator call takes
            // effect only on the next measure.
            indicatorX = getMeasuredWidth() * 0.4f;
            indicatorHeight = getMeasuredHeight();
        }
    }

    /**
     *
     * @param progress 百分比
     */
    public void setProgress(int progress){
        // Converts the percentage to pixels using the measured width: a width of 500 and 30 gives
        // 150. Before measurement the width is 0, so progress stays 0.
        this.progress = getMeasuredWidth() * progress / 100;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showIndicator){
            // The marker is drawn first, so the bar covers it once progress reaches it.
            canvas.drawRect(indicatorX, 0, indicatorX + 4, indicatorHeight, paint);
        }
        if (progress > 0)
            canvas.drawRect(0, 0, progress, getMeasuredHeight(), paint);
    }

}
