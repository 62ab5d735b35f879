/*
 * Draws a filled heart of the given colour into a new ARGB bitmap. The heart is a closed path of
 * four cubic curves that start and end at the notch at the top centre (w/2, 0.3h).
 */
package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** Draws the heart shown in a like (digg) line, in the colour of that like. */
public class BitmapBuilder {
    public static Bitmap build(Context context, int color, int width, int height) {
        // Each side is at least 1 px, because createBitmap rejects zero sizes. The path still uses
        // the raw sizes, so a width or height of 0 gives a 1x1 bitmap with nothing drawn.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        float w = width;
        float h = height;
        Path heart = new Path();
        heart.moveTo(w / 2, h * 0.3f);
        heart.cubicTo(w * 0.5f, 0, 0, 0, 0, h * 0.35f);
        // This curve runs down the left side to the point at the bottom centre (w/2, h); the next
        // two curves mirror the left side up the right.
        heart.cubicTo(0, h * 0.65f, w * 0.3f, h * 0.8f, w / 2, h);
        heart.cubicTo(w * 0.7f, h * 0.8f, w, h * 0.65f, w, h * 0.35f);
        heart.cubicTo(w, 0, w * 0.5f, 0, w / 2, h * 0.3f);
        heart.close();
        canvas.drawPath(heart, paint);
        return bitmap;
    }
}
