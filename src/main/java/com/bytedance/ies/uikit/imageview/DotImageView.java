/*
 * Draws a horizontal row of equal circles centered in the view, painting the one at selectedIndex
 * in one resource color and the rest in another. Each constructor stores the Context and then runs
 * init. init converts the 4dp radius and spacing to pixels, pins the height to one dot diameter
 * and builds both paints. onDraw reads these fields on every pass and lays out dotCount circles.
 */
package com.bytedance.ies.uikit.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.uikit.res.R;
import com.bytedance.common.utility.UIUtils;

public class DotImageView extends ImageView {
  private Context    context;

  private int        dotCount       = 0;
  private int        selectedIndex  = 0;

  private int        dotSize;
  private int        dotSpacing;
  private int        dotRadius;

  private Paint      unselectedPaint;
  private Paint      selectedPaint;

  public DotImageView(Context context) {
    super(context);
    // Assigned before init because init passes this context to dip2Px.
    this.context = context;
    init();
  }

  public DotImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public DotImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init();
  }

  private void init() {
    dotSpacing = (int) UIUtils.dip2Px(context, 4);
    dotRadius = (int) UIUtils.dip2Px(context, 4);
    updateSize();

    unselectedPaint = new Paint();
    initUnselectedPaint();
    selectedPaint = new Paint();
    initSelectedPaint();
    invalidate();
  }

  private void initUnselectedPaint() {
    unselectedPaint.setAntiAlias(true);
    unselectedPaint.setColor(getResources().getColor(R.color.dot_unselect_color));
  }

  private void initSelectedPaint() {
    selectedPaint.reset();
    selectedPaint.setAntiAlias(true);
    selectedPaint.setColor(getResources().getColor(R.color.dot_select_color));
  }

  private void updateSize() {
    // The height is one diameter; for example, radius 8px gives 16px. onDraw puts every center at
    // y = radius, so each circle touches the top and bottom.
    dotSize = dotRadius * 2;
    setMaxHeight(this.dotSize);
    setMinimumHeight(this.dotSize);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (int index = 0; index < dotCount; ++index) {
      // total width of the row of dots, used to center it horizontally
      int boundaryCount = dotCount * 2;
      // Example: 3 dots with radius 8 and spacing 8 give 48 + 16 = 64px; in a 200px-wide view the
      // centers land at 76, 100 and 124.
      int boundary = (boundaryCount * dotRadius)
          + (((dotCount - 1) >= 0) ? (dotCount - 1) : 0) * dotSpacing;
      int thisX = dotRadius + ((dotRadius * 2 + dotSpacing) * index);
      int cx = getWidth() / 2 - boundary / 2 + thisX;
      int cy = dotRadius;
      // An index outside 0..dotCount-1 matches no dot, so every circle is drawn unselected.
      if (index == selectedIndex) {
        canvas.drawCircle(cx, cy, dotRadius, selectedPaint);
      } else {
        canvas.drawCircle(cx, cy, dotRadius, unselectedPaint);
      }
    }
  }
}
