/*
 * Draws a horizontal progress bar. A rectangle in the background colour fills the view, and a
 * rectangle in the progress colour is drawn over it from the left edge. The width of the progress
 * rectangle is the progress share of the view width. Progress is kept in ten-thousandths and
 * clamped to 0..10000, and setProgress asks for a redraw. onLayout records the size that onDraw
 * uses, so both rectangles have zero size until the first layout.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GifClipView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One anti-aliased Paint is reused for both rectangles; its colour is switched before each
     * draw.
     */
    private Paint paint;
    private int progressColor;
    private int backgroundColor;

    /**
     * 宽高
     */
    private int viewWidth;
    /**
     * Width and height are taken from the bounds in onLayout and read by onDraw; both are 0 until
     * the view has been laid out.
     */
    private int viewHeight;

    /**
     * 进度, 使用万分比
     */
    private int progress;

    public GifClipView(Context context, AttributeSet attrs) {

        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 设置color
     */
    public void setColors(int progressColor, int backgroundColor) {

        // The colours are only stored and no redraw is requested; they show on the next draw.
        // Until this is called, both colours are 0.
        this.progressColor = progressColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false, 1015,
                new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, changeQuickRedirect, false, 1015,
                    new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        if (canvas == null) {
            return;
        }
        // The background is drawn first so that the progress rectangle paints over it.
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        paint.setColor(progressColor);
        // Multiplying by 1.0f makes the division a float division. Example: a width of 300 and
        // progress of 2500 give 300 × 2500 / 10000 = 75 px of progress colour.
        canvas.drawRect(0, 0, viewWidth * 1.0f * progress / 10000, viewHeight, paint);

    }

    /**
     * 设置进度
     */
    public void setProgress(int valuePer10000) {
        if (PatchProxy.isSupport(new Object[]{valuePer10000}, this, changeQuickRedirect, false,
                1016, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{valuePer10000}, this, changeQuickRedirect, false,
                    1016, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }

        progress = valuePer10000;
        // Values outside the range are clamped: 12000 becomes 10000 and -5 becomes 0.
        progress = Math.max(Math.min(10000, progress), 0);
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (PatchProxy.isSupport(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(
                left), new Integer(top), new Integer(right), new Integer(bottom)}, this,
                changeQuickRedirect, false, 1017, new Class[]{boolean.class, Integer.TYPE,
                        Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left),
                    new Integer(top), new Integer(right), new Integer(bottom)}, this,
                    changeQuickRedirect, false, 1017, new Class[]{boolean.class, Integer.TYPE,
                            Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onLayout(changed, left, top, right, bottom);

        // The bounds are relative to the parent, so the differences give this view's own width and
        // height.
        viewWidth = right - left;
        viewHeight = bottom - top;
    }
}
