/*
 * Draws a draggable highlight frame over a horizontal row of equally sized cells and lets the user
 * move it by touch. setSizeAndPosition supplies the cell size and start offset; onMeasure then
 * fixes the height at the cell height plus padding above and below, where an icon and its rotated
 * copy sit. A drag starts only inside the frame and follows the finger, clamped to the view. On
 * release the frame snaps to a cell boundary, and the weakly held listener is told if the frame
 * moved.
 */
package com.ss.android.essay.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.essay.media.R;

import java.lang.ref.WeakReference;

public class CoverSelectView extends View {

    private Bitmap iconBitmap;
    private Bitmap flippedIconBitmap;

    private Paint borderPaint;
    private float selectLeft;
    private float itemWidth;
    private float itemHeight;
    /**
     * Space above and below the frame that holds the two icons; it is also the frame's top offset.
     */
    private float padding = 20;
    private float strokeWidth = 5f;
    /**
     * Half the border width, used to inset the rectangle so the whole stroke lands inside the
     * cell.
     */
    private float strokeHalf = strokeWidth/2f;
    private float lastTouchX;
    private float dragStartLeft;

    private boolean drag = false;

    private WeakReference<OnPositionChangedListener> listener;

    public interface OnPositionChangedListener {
        void onPositionChanged(float position);
    }

    public CoverSelectView(Context context) {
        super(context);
        initResources();
    }

    public CoverSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public CoverSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    private void initResources() {
        borderPaint = new Paint();
        borderPaint.setColor(0xFFFF819F);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5f);

        BitmapDrawable iconDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_video_choice);
        iconBitmap = iconDrawable.getBitmap();

        // A 180-degree rotation produces the copy drawn below the frame.
        Matrix matrix = new Matrix();
        matrix.setRotate(180f);
        flippedIconBitmap = Bitmap.createBitmap(iconBitmap, 0, 0, iconBitmap.getWidth(), iconBitmap.getHeight(), matrix, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Only a press strictly inside the current frame starts a drag; returning false
                // otherwise lets the rest of that gesture go elsewhere.
                if (x > selectLeft && x < (selectLeft + itemWidth)) {
                    lastTouchX = x;
                    dragStartLeft = selectLeft;
                    drag = true;
                } else {
                    drag = false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!drag) {
                   break;
                }
                // The new left edge is the old one moved by the finger's travel since the last
                // event, then clamped to the range 0 to width minus itemWidth.
                float dis = x - lastTouchX + selectLeft;
                if (dis < 0) {
                    selectLeft = 0;
                }else if (dis > getWidth() - itemWidth) {
                    selectLeft = getWidth() - itemWidth;
                }else {
                    selectLeft = dis;
                }
                lastTouchX = x;
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (drag) {
                    // snap to the nearest item boundary
                    int mod = (int)selectLeft % (int)itemWidth;
                    // itemWidth must be at least 1 here, since its int value is the divisor.
                    // Example with itemWidth 100: left 260 has remainder 60, which is above 50, so
                    // it snaps to 300; left 250 has remainder 50 and settles at 200.
                    int div = (int)(selectLeft / itemWidth);
                    float old = dragStartLeft;
                    if (mod > itemWidth / 2) {
                        selectLeft = itemWidth * (div+1);
                    }else {
                        selectLeft = itemWidth * div;
                    }
                    // Listeners hear once the snapped position differs from where the drag began;
                    // moves during the drag stay silent.
                    if (old != selectLeft) {
                        notifyListener();
                    }
                    invalidate();
                }
                break;
            }
        }
        // Returns true for the whole drag so later move and up events keep arriving.
        return drag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but height is forced, so setSizeAndPosition must run
        // before measuring for itemHeight to count.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(itemHeight + 2 * padding), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the rectangle's edges, so insetting by half the stroke keeps it
        // within the cell. With selectLeft 0 and itemWidth 100, the edges at 2.5 and 97.5 give an
        // outer border running from 0 to 100.
        float left = selectLeft + strokeHalf;
        float top = padding + strokeHalf;
        float right = itemWidth + left - strokeWidth;
        float bottom = itemHeight + top - strokeWidth;
        canvas.drawRect(left, top, right, bottom, borderPaint);
        // Centres both icons horizontally over the frame: the upright one sits at y 0 and the
        // rotated one against the bottom edge, both inside the padding.
        float mid = left + (right - left - iconBitmap.getWidth()) / 2;
        canvas.drawBitmap(iconBitmap, mid, 0, null);
        canvas.drawBitmap(flippedIconBitmap, mid, getHeight() - flippedIconBitmap.getHeight(), null);
    }

    /**
     * Neither redraws nor requests layout, so callers need to set this before measurement.
     */
    public void setSizeAndPosition(float itemWidth, float itemHeight, float selectLeft) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.selectLeft = selectLeft;
    }

    public void setPosition(float selectLeft) {
        this.selectLeft = selectLeft;
        invalidate();
    }

    public float getSelectLeft() {
        return selectLeft;
    }

    /**
     * Held through a WeakReference, so the caller must keep its own reference, or callbacks stop
     * once the listener is collected.
     */
    public void setOnItemChangedListener(OnPositionChangedListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Reports the frame's left edge in pixels.
     */
    public void notifyListener() {
        if (listener != null) {
            OnPositionChangedListener l = listener.get();
            if (l != null) {
                l.onPositionChanged(selectLeft);
            }
        }
    }
}
