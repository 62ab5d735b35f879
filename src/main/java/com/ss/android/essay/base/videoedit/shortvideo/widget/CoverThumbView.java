package com.ss.android.essay.base.videoedit.shortvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/** The cover screen's draggable thumb: the frame at its place on the strip, in a white frame. */
public class CoverThumbView extends ImageView {
    private final Paint border = new Paint();

    public CoverThumbView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * density);
        int pad = (int) (2 * density);
        setPadding(pad, pad, pad, pad);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Shows this frame in the thumb. */
    public void setThumbBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = border.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, border);
    }
}
