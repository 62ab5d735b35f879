package com.ss.android.essay.base.spam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the verification dialog: its corners are cut round with the radius set.
 */
public class CornerSSWebView extends WebView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int radius;

    public CornerSSWebView(Context context) {
        super(context);
    }

    public CornerSSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerSSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius <= 0) {
            super.draw(canvas);
            return;
        }
        int save = canvas.save();
        clipPath.reset();
        // The page scrolls inside the view, so the clip follows the scroll offset.
        bounds.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
