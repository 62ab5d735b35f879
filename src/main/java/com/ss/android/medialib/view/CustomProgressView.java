/*
 * Draws a circular progress ring whose arc sweeps in proportion to a percent value, with the
 * percentage printed in the centre. init converts sizes from sp and dp. It then computes a square
 * side from the bounds of the sample text "88%" plus stroke and padding on both sides. onMeasure
 * reports that side, capped only by an AT_MOST limit. setProgress stores the value and schedules a
 * redraw, and onDraw reads it back to size the arc and the label.
 */
package com.ss.android.medialib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.ss.android.medialib.R;

public class CustomProgressView extends View {

    private static String TAG = "CustomProgressView";

    private int strokeWidth = 10;   // 线宽
    private float textSize;         // 字体大小
    private int textPadding;        // 字线间距

    private Paint strokePaint;
    private Paint textPaint;

    private int progress;           // 进度

    private int viewSize;           // 控件为正方形，高度等于宽


    public CustomProgressView(Context context) {
        super(context);
        init();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    public void setProgress(int progress) {
        // Values outside 1..100 are only logged, never rejected or clamped. postInvalidate lets
        // this be called from a non-UI thread.
        if (progress <= 0 || progress > 100) {
            Log.e(TAG, "进度错误: " + progress);
        }
        this.progress = progress;
        postInvalidate();
    }

    /**
     *  初始化，设定线宽，字体，字线间距，控件大小
     * */
    private void init() {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        textPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.s4_base));
        Log.e(TAG, "字体大小 "+textSize+", 线宽" + strokeWidth + ", 字间距 "+ textPadding);

        textPaint.setTextSize(textSize);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.s4_base));
        strokePaint.setStrokeWidth(strokeWidth);

        // Side = text extent + stroke on both sides + padding on both sides. Example at density 2:
        // if "88%" measures 40 px at its widest, a 6 px stroke and 12 px padding give 40 + 12 + 24
        // = 76 px.
        viewSize = measureTextSize(textPaint, "88%") + (strokeWidth << 1) + (textPadding << 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre and the arc bounds both come from getWidth alone, so the drawing assumes
        // width equals height.
        int centrePostion = getWidth() / 2;

        setBackgroundColor(getResources().getColor(R.color.s8));

        // 画圆弧
        RectF rect = new RectF(strokeWidth, strokeWidth,getWidth()- strokeWidth,getWidth()- strokeWidth);
        // The sweep is progress/100 of 360 degrees, starting at 0 degrees (3 o'clock); progress 25
        // draws 90 degrees. The rect is inset by strokeWidth on each side so the stroke stays
        // inside the view.
        canvas.drawArc(rect, 0, 360 *(progress/100.0f), false, strokePaint);

        String text = String.format("%d%%", progress);
        Rect textBounds = new Rect();

        // 画文字
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textX = (float)centrePostion - textBounds.width() / 2.0F;
        // drawText takes a baseline, so adding half the text height to the centre puts the glyphs'
        // middle near the centre. With a 100 px view and 20x10 text bounds, the text starts at x
        // 40 with baseline y 55.
        float textY = (float)centrePostion + textBounds.height() / 2.0F;
        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);

        int wsize = MeasureSpec.getSize(widthMeasureSpec);
        int hsize = MeasureSpec.getSize(heightMeasureSpec);

        int wmeasureSize;
        int hmeasureSize;


        // Only AT_MOST lets the parent shrink the view. EXACTLY and UNSPECIFIED both yield
        // viewSize, so an exact size from the parent is not used.
        wmeasureSize = wmode == MeasureSpec.AT_MOST ? Math.min(viewSize, wsize) : viewSize;
        hmeasureSize = hmode == MeasureSpec.AT_MOST ? Math.min(viewSize, hsize) : viewSize;


        setMeasuredDimension(wmeasureSize, hmeasureSize);
    }

    /**
     * 获取正方形边长（文字宽高的最大值）
     * */
    public static int measureTextSize(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int width = rect.width();
        int height = rect.height();

        // Returns the larger side of the text bounds, e.g. 40 for a 40x14 box.
        return width > height ? width : height;
    }
}
