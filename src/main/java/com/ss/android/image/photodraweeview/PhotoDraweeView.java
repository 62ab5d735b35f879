package com.ss.android.image.photodraweeview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture view for full-screen previews: shows the picture whole (fitted, centred) once its
 * size is known (update), and zooms it with two fingers between 1x and 3x.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int imageWidth;
    private int imageHeight;
    private float scale = 1f;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /** Routes the view's taps to their listeners (made with the first tap listener set). */
    private Attacher attacher;

    /** Taps on the view go to the listener (the view becomes clickable to receive them). */
    public void setOnViewTapListener(OnViewTapListener listener) {
        if (attacher == null) {
            attacher = new Attacher(this);
            setClickable(true);
        }
        attacher.setOnViewTapListener(listener);
    }

    /** The size of the loaded picture: the view starts showing it whole. */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        scale = 1f;
        matrix.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageWidth > 0 && imageHeight > 0) {
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() > 1 || scale > 1f) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int save = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
