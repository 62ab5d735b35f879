/*
 * Fills a speech-bubble shape: a rectangle with an equilateral triangle pointer on its top or
 * bottom edge, in a color read from XML attributes. The constructor reads the attributes,
 * onSizeChanged builds the outline Path once the measured size is known, and onDraw fills that
 * stored Path. The shape is rebuilt only on a size change, so it reflects the fields as they were
 * at the last resize.
 */
package com.ss.android.ies.live.broadcast.beauty;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;

public class BubbleView extends View {

    public static ChangeQuickRedirect redirect;
    /**
     * 0 puts the pointer on the top edge; any other value puts it on the bottom edge.
     */
    private int orientation = 0;
    /**
     * Pointer tip x offset in pixels from the left edge; for the top orientation, 0 means the tip
     * is placed from the right of the screen width (not the view width) using triangleRightMargin.
     */
    private int triangleMargin = 0;
    private int triangleRightMargin = 0;
    /**
     * Pointer side length in pixels; its height is sqrt(3)/2 of this, about 17.3 for the default
     * 20.
     */
    private int triangleEdge = 20;
    /**
     * A color of 0 is fully transparent, so the bubble shows nothing unless bg_color is set.
     */
    private int bgColor = 0;

    private Paint paint;
    private Path path;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each value is read only when present, so the defaults above remain for missing
        // attributes; finally recycles the array even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleView);
        try {
            if (typedArray.hasValue(R.styleable.BubbleView_bubble_orientation)) {
                orientation = typedArray.getInt(R.styleable.BubbleView_bubble_orientation, 0);
            }
            if (typedArray.hasValue(R.styleable.BubbleView_triangle_margin)) {
                triangleMargin = typedArray.getDimensionPixelOffset(R.styleable.BubbleView_triangle_margin, 0);
            }
            if (typedArray.hasValue(R.styleable.BubbleView_triangle_right_margin)) {
                triangleRightMargin = typedArray.getDimensionPixelOffset(R.styleable.BubbleView_triangle_right_margin, 0);
            }
            if (typedArray.hasValue(R.styleable.BubbleView_bg_color)) {
                bgColor = typedArray.getColor(R.styleable.BubbleView_bg_color, 0);
            }
            if (typedArray.hasValue(R.styleable.BubbleView_triangle_edge)) {
                triangleEdge = typedArray.getDimensionPixelSize(R.styleable.BubbleView_triangle_edge, 20);
            }
        } finally {
            typedArray.recycle();
        }

        // Keeps the areas beside the pointer see-through, so only the path fill shows.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgColor);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // When the patch redirect handles this method the call goes there and the body is skipped;
        // every method below opens with the same guard.
        if (PatchProxy.isSupport(new Object[]{w, h, oldw, oldh}, this, redirect, false, 7061, new Class[]{int.class, int.class, int.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{w, h, oldw, oldh}, this, redirect, false, 7061, new Class[]{int.class, int.class, int.class, int.class}, void.class);
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);

        if (orientation == 0) {
            // Example: triangleMargin 0, triangleRightMargin 40 and a 1080-pixel-wide screen put
            // the tip at x = 1040 in view coordinates.
            path = createTopPath(triangleMargin != 0 ? triangleMargin : UIUtils.getScreenWidth(getContext()) - triangleRightMargin);
        } else {
            path = createBottomPath();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, redirect, false, 7062, new Class[]{Canvas.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, redirect, false, 7062, new Class[]{Canvas.class}, void.class);
            return;
        }
        super.onDraw(canvas);

        canvas.drawPath(path, paint);
    }

    /**
     * Starts at the tip on the top edge, runs down the pointer's left side to the body top at
     * triangleHeight, around the body rectangle and back along the right side; close() returns to
     * the tip, so the body begins triangleHeight below the view's top.
     */
    private Path createTopPath(int trianglePos) {
        if (PatchProxy.isSupport(new Object[]{trianglePos}, this, redirect, false, 7063, new Class[]{int.class}, Path.class)) {
            return (Path) PatchProxy.accessDispatch(new Object[]{trianglePos}, this, redirect, false, 7063, new Class[]{int.class}, Path.class);
        }

        Path path = new Path();
        path.moveTo(trianglePos, 0);
        float triangleHeight = (float) (Math.sqrt(3) / 2 * triangleEdge);
        path.lineTo((float) (trianglePos - triangleEdge * 0.5), triangleHeight);
        path.lineTo(0, triangleHeight);
        path.lineTo(0, getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), triangleHeight);
        path.lineTo((float) (trianglePos + triangleEdge * 0.5), triangleHeight);
        path.close();
        return path;
    }

    /**
     * Mirror of createTopPath: the tip sits on the bottom edge at x = triangleMargin and the body
     * spans y from 0 to the height minus triangleHeight; triangleRightMargin plays no part here.
     */
    private Path createBottomPath() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7064, new Class[0], Path.class)) {
            return (Path) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7064, new Class[0], Path.class);
        }

        Path path = new Path();
        path.moveTo(triangleMargin, getMeasuredHeight());
        float triangleHeight = (float) (Math.sqrt(3) / 2 * triangleEdge);
        // Example: height 100 and side 20 put the pointer's base at y of about 82.7.
        path.lineTo((float) (triangleMargin + triangleEdge * 0.5), getMeasuredHeight() - triangleHeight);
        path.lineTo(getMeasuredWidth(), getMeasuredHeight() - triangleHeight);
        path.lineTo(getMeasuredWidth(), 0);
        path.lineTo(0, 0);
        path.lineTo(0, getMeasuredHeight() - triangleHeight);
        path.lineTo((float) (triangleMargin - triangleEdge * 0.5), getMeasuredHeight() - triangleHeight);
        path.close();
        return path;
    }
}
