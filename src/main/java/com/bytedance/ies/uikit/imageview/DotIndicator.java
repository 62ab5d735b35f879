/*
 * Draws a horizontal row of filled circles over an ImageView, with the dot at the current position
 * painted in a separate color. Colors, radius and gap come from XML attributes (falling back to
 * color resources and 4dp) or from setters. Paints are built once in setupPaints. Changing the
 * count recomputes the minimum size and redraws. onDraw paints the dots after the image itself.
 */
package com.bytedance.ies.uikit.imageview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ugc.uikit.R;

public class DotIndicator extends ImageView {
    protected int dotCount = 0;
    protected int currentPosition = 0;
    protected Context context;

    protected Paint selectedPaint;
    protected Paint unselectedPaint;

    protected int selectedColor;
    protected int unselectedColor;
    private int space;
    private int dotRadius;

    private int totalWidth;
    private int totalHeight;

    public DotIndicator(Context context) {
        super(context);
        // With this constructor, colors, space and radius keep their field defaults of zero until
        // set.
        this.context = context;

        setupPaints();
    }



    public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        Resources resources = context.getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.DotIndicator, defStyle, 0);
        selectedColor = typedArray.getColor(R.styleable.DotIndicator_selected_color, resources.getColor(R.color.dot_select_color));
        unselectedColor = typedArray.getColor(R.styleable.DotIndicator_unselected_color, resources.getColor(R.color.dot_unselect_color));
        space = typedArray.getDimensionPixelSize(R.styleable.DotIndicator_space, (int) UIUtils.dip2Px(this.context,4));
        dotRadius = typedArray.getDimensionPixelSize(R.styleable.DotIndicator_dot_radius, (int)UIUtils.dip2Px(this.context,4));
        typedArray.recycle();

        setupPaints();
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    /**
     * Both constructors call this, so the paints exist before the color setters, which write to
     * them, can be used.
     */
    protected void setupPaints() {
        updateLayoutSize();

        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setColor(unselectedColor);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);

        invalidate();
    }

    protected void updateLayoutSize() {
        totalHeight = dotRadius * 2;

        int totalDotWidth = 2 * dotCount * dotRadius;
        // Example: 3 dots, radius 4, space 4 gives 24 + 4*2 = 32. With zero dots the clamp keeps
        // the gap term at 0 instead of -space.
        totalWidth = totalDotWidth + space * ((dotCount - 1) >= 0 ? (dotCount - 1) : 0);

        setMaxHeight(totalHeight);
        setMinimumHeight(totalHeight);
        setMinimumWidth(totalWidth);
    }

    public void setDotRadius(int pDotRadius) {
        // Neither this nor setSpace recomputes size or redraws; the value applies at the next
        // updateLayoutSize and draw.
        this.dotRadius = pDotRadius;
    }

    public void setSpace(int pSpace) {
        this.space = pSpace;
    }

    public void setSelectedColor(int pSelectedColor) {
        this.selectedColor = pSelectedColor;
        this.selectedPaint.setColor(this.selectedColor);
    }

    public void setUnSelectedColor(int pUnSelectedColor) {
        this.unselectedColor = pUnSelectedColor;
        this.unselectedPaint.setColor(this.unselectedColor);
    }

    public void setDotCountAndPosition(int pDotCount, int pPosition) {
        // If the position is not below the count, the whole call is ignored and both count and
        // position stay unchanged.
        if (pPosition < pDotCount) {
            dotCount = pDotCount;
            currentPosition = pPosition;
            updateLayoutSize();
            invalidate();
        }
    }

    /** The same as setDotCountAndPosition, under the names some screens call. */
    public void initDots(int dotCount, int position) {
        setDotCountAndPosition(dotCount, position);
    }

    public void update(int dotCount, int position) {
        setDotCountAndPosition(dotCount, position);
    }

    public void setCurrentPosition(int pPosition) {
        // Only positions below the current count are accepted; the size stays the same because the
        // count does not change.
        if (pPosition < dotCount) {
            this.currentPosition = pPosition;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDots(canvas);
    }

    protected void drawDots(Canvas canvas) {
        for (int i = 0; i < dotCount; i++) {
            // the row of dots is centered horizontally in the view
            int leftShift = (2 * dotCount) * dotRadius + space * ((dotCount - 1) >= 0 ? (dotCount - 1) : 0);
            int preOffset = dotRadius * 2 + space;

            // Example: width 100, 3 dots, radius 4, space 4 gives leftShift 32 and preOffset 12,
            // so the centers are 38, 50 and 62. cy equals the radius, so the dots touch the top
            // edge.
            int cx = getWidth() / 2 - leftShift / 2 + preOffset * i + dotRadius;
            int cy = dotRadius;

            // A currentPosition outside 0 to dotCount - 1 leaves every dot unselected.
            if (i == currentPosition) {
                canvas.drawCircle(cx, cy, dotRadius, selectedPaint);
            } else {
                canvas.drawCircle(cx, cy, dotRadius, unselectedPaint);
            }
        }
    }
}
