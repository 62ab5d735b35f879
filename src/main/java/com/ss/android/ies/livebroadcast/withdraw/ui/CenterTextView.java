/*
 * Draws its text through a StaticLayout centered across the view's width, instead of TextView's
 * own text drawing. The layout is rebuilt in onSizeChanged from the current text, text size and
 * color, and onDraw draws only that layout.
 */
package com.ss.android.ies.livebroadcast.withdraw.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 居中显示的TextView
 */
public class CenterTextView extends TextView {

    private StaticLayout layout;
    private TextPaint paint;

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildLayout();
    }

    private void buildLayout() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        // Line spacing multiplier 1.0 with 0 extra keeps normal line height, and includepad false
        // drops font padding.
        layout = new StaticLayout(getText(), paint, getWidth(),
            Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layout.draw(canvas);
    }
}
