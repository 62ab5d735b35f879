package com.ss.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view for editing a picture: the picture as turned by the view's rotation, the scale
 * at which it is shown and where it stands in the view (so that a crop chosen on screen can be
 * mapped back to the picture).
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The shown bitmap turned by the view's rotation (a multiple of 90 degrees); null without one. */
    public Bitmap getCurrentRotateBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int degrees = Math.round(getRotation()) % 360;
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** How many view pixels one picture pixel takes (the image matrix's scale). */
    public float getScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale > 0f ? scale : 1f;
    }

    /** Where the picture is drawn, in view coordinates. */
    public RectF getRotateImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF();
        if (drawable == null) {
            return rect;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
