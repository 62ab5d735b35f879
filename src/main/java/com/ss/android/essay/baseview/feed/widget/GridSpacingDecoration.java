/*
 * Gives each cell of a grid RecyclerView gaps of spacing pixels and paints those gaps in one
 * color. getItemOffsets finds the cell's column from its layout position and the span count from
 * getSpanCount, then asks isLastRow whether to drop the bottom gap. onDraw fills a strip below and
 * to the right of every attached child with the shared Paint. Only GridLayoutManager and
 * StaggeredGridLayoutManager are recognized, and each helper reads the layout manager afresh on
 * every call. Every overridden or helper method first hands the call to PatchProxy.accessDispatch
 * when PatchProxy.isSupport reports support, and then skips its own body.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  public static ChangeQuickRedirect patchRedirect;
  /**
   * Gap width in pixels, used both as the total horizontal offset per column and as the thickness
   * of the painted strips.
   */
  private int spacing;
  /**
   * Anti-aliased fill paint in the given color, created once and reused for every strip.
   */
  private Paint paint;

  public GridSpacingDecoration(final int spacing, int color) {
    this.spacing = spacing;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    if (PatchProxy.isSupport(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 10873, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 10873, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
      return;
    }
    super.getItemOffsets(outRect, view, parent, state);

    // The position comes from the view's layout params as of the latest layout pass.
    int viewPosition = ((RecyclerView.LayoutParams) view.getLayoutParams())
        .getViewLayoutPosition();
    int totalSpanCount = getSpanCount(parent);
    // An adapter must be set, since its item count is read on every offset query.
    int itemCount = parent.getAdapter().getItemCount();
    boolean isLastRow = isLastRow(parent, viewPosition, totalSpanCount, itemCount);
    isRowEnd(parent, viewPosition, totalSpanCount, itemCount);
    // Column c gets left = c * spacing / span and right = spacing - (c + 1) * spacing / span, so the
    // gap between columns c and c+1 is right(c) + left(c+1) = spacing and both outer edges get 0.
    // Example: spacing 10 with 3 spans gives offsets (0,7), (3,4), (6,0), and both inner gaps
    // are 10.
    // The column is position modulo span count, which holds only while every item occupies exactly
    // one span.
    int left = spacing * (viewPosition % totalSpanCount) / totalSpanCount;
    int right = spacing - spacing * (viewPosition % totalSpanCount + 1) / totalSpanCount;
    // Every row but the last gets a gap of spacing pixels below it; top is always 0, so the first
    // row has no gap above.
    int bottom = isLastRow ? 0 : spacing;
    outRect.set(left, 0, right, bottom);

  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (PatchProxy.isSupport(new Object[]{c, parent, state}, this, patchRedirect, false, 10874, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{c, parent, state}, this, patchRedirect, false, 10874, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
      return;
    }
    super.onDraw(c, parent, state);
    drawDividers(c, parent);
  }

  private void drawDividers(Canvas c, RecyclerView parent) {
    if (PatchProxy.isSupport(new Object[]{c, parent}, this, patchRedirect, false, 10875, new Class[]{Canvas.class, RecyclerView.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{c, parent}, this, patchRedirect, false, 10875, new Class[]{Canvas.class, RecyclerView.class}, Void.TYPE);
      return;
    }
    // Only children that are currently attached are visited, so strips are drawn just for visible
    // cells.
    int size = parent.getChildCount();
    for (int i = 0; i < size; i++) {
      View item = parent.getChildAt(i);

      RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) item.getLayoutParams();
      int left = item.getLeft();
      int right = item.getRight();
      // The horizontal strip starts below the child's bottom margin and spans the child's width.
      int top = item.getBottom() + lp.bottomMargin;
      int bottom = top + spacing;
      if (paint != null) {
        c.drawRect(left, top, right, bottom, paint);
      }

      // The vertical strip starts right of the right margin and runs from the child's top to
      // spacing pixels below its bottom, so it also fills the corner where it meets the horizontal
      // strip.
      top = item.getTop();
      bottom = item.getBottom() + spacing;
      left = item.getRight() + lp.rightMargin;
      right = left + spacing;
      if (paint != null) {
        c.drawRect(left, top, right, bottom, paint);
      }
    }
  }

  /**
   * Reports whether viewPosition is the last cell of its row. For a grid or a vertical staggered
   * grid that is every span-th position: with 3 spans, positions 2, 5 and 8. For a horizontal
   * staggered grid it holds only in the trailing partial group: 7 items with 3 spans gives 7 - 1 =
   * 6, so only position 6, and when itemCount is a multiple of the span count no position
   * qualifies. Any other layout manager yields false.
   */
  private boolean isRowEnd(RecyclerView parent, int viewPosition, int totalSpanCount,
      int itemCount) {
    if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewPosition), new Integer(totalSpanCount), new Integer(itemCount)}, this, patchRedirect, false, 10876, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewPosition), new Integer(totalSpanCount), new Integer(itemCount)}, this, patchRedirect, false, 10876, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
    }
    RecyclerView.LayoutManager manager = parent.getLayoutManager();
    boolean isRowEnd = false;
    if (manager instanceof GridLayoutManager) {
      isRowEnd = (viewPosition + 1) % totalSpanCount == 0;
    } else if (manager instanceof StaggeredGridLayoutManager) {
      if (((StaggeredGridLayoutManager) manager).getOrientation()
          == StaggeredGridLayoutManager.VERTICAL) {
        isRowEnd = (viewPosition + 1) % totalSpanCount == 0;
      } else {
        isRowEnd = viewPosition >= itemCount - itemCount % totalSpanCount;
      }
    }
    return isRowEnd;
  }

  /**
   * For a grid the row count is itemCount / span rounded up: 7 items with 3 spans gives 3 rows, so
   * position 6 (6 / 3 + 1 = 3) is in the last row and position 5 is not. A vertical staggered grid
   * compares position / span with (itemCount - 1) / span and gives the same answer. A horizontal
   * staggered grid marks every span-th position instead, and any other manager yields false.
   */
  private boolean isLastRow(RecyclerView parent, int viewPosition, int totalSpanCount,
      int itemCount) {
    if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewPosition), new Integer(totalSpanCount), new Integer(itemCount)}, this, patchRedirect, false, 10877, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
      return (Boolean) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewPosition), new Integer(totalSpanCount), new Integer(itemCount)}, this, patchRedirect, false, 10877, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
    }
    RecyclerView.LayoutManager manager = parent.getLayoutManager();
    boolean isLastRow = false;
    if (manager instanceof GridLayoutManager) {
      int columnNum = itemCount % totalSpanCount == 0 ? itemCount / totalSpanCount :
          itemCount / totalSpanCount + 1;
      isLastRow = columnNum == viewPosition / totalSpanCount + 1;
    } else if (manager instanceof StaggeredGridLayoutManager) {
      if (((StaggeredGridLayoutManager) manager).getOrientation()
          == StaggeredGridLayoutManager.VERTICAL) {
        isLastRow = viewPosition / totalSpanCount == (itemCount - 1) / totalSpanCount;
      } else {
        isLastRow = (viewPosition + 1) % totalSpanCount == 0;
      }
    }
    return isLastRow;
  }

  /**
   * Returns the manager's span count, or -1 for any other layout manager, so the offsets above are
   * meaningful only with one of the two grid managers.
   */
  private int getSpanCount(RecyclerView parent) {
    if (PatchProxy.isSupport(new Object[]{parent}, this, patchRedirect, false, 10878, new Class[]{RecyclerView.class}, Integer.TYPE)) {
      return (Integer) PatchProxy.accessDispatch(new Object[]{parent}, this, patchRedirect, false, 10878, new Class[]{RecyclerView.class}, Integer.TYPE);
    }
    RecyclerView.LayoutManager manager = parent.getLayoutManager();
    int spanCount = -1;
    if (manager instanceof GridLayoutManager) {
      spanCount = ((GridLayoutManager) manager).getSpanCount();
    } else if (manager instanceof StaggeredGridLayoutManager) {
      spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
    }
    return spanCount;
  }
}
