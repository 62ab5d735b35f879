/*
 * Fills its whole area with a linear gradient. setGradient puts a new shader on the view's single
 * paint, and onDraw covers the entire canvas with that paint.
 */
package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public class GradientView extends View {
    private Paint paint = new Paint();

    public GradientView(Context context) {
        super(context);
    }

    // Gradient runs from transparent at (x0, y0) to the given color at (x1, y1).
    public void setGradient(int color, int x0, int y0, int x1, int y1) {
        paint.setColor(color);
        // CLAMP carries the edge colors past the segment, so points beyond (x1, y1) stay the solid
        // color and points before (x0, y0) stay clear.
        Shader shader = new LinearGradient(x0, y0, x1, y1, 0, color, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPaint(paint);
    }

}
