/*
 * Lays out child views as a grid of equal cells. onMeasure fixes one cell size, measures every
 * child exactly to it and stores each child's top-left corner in its GridLayoutParams; onLayout
 * then places the children at those stored corners with their measured sizes. Cell width comes
 * from the screen width, not from the width spec, and is capped by maxItemSize. Four children use
 * two columns and any other count uses columnCount. A single child with a known image size instead
 * gets a cell shaped like that image.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 九宫格图片布局
 * 4个图片时为2列, 其余按 columnCount 列排列
 * 单图且已知原图尺寸时按原图比例放大显示
 */
public class ImageGridLayout extends ViewGroup {

    /**
     * Patch hook read by PatchProxy: when PatchProxy.isSupport holds for a method, the call is
     * dispatched through it and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    protected int spacing = 10; // 行间距
    protected int horizontalSpacing = 10; // 列间距
    protected int columnCount = 3; // 有多少列
    protected int maxItemSize = 0; // 子图最大尺寸
    protected int maxSpanWidth = 0;  //用于单图放大显示时,限制放大显示的最大宽度
    protected int horizontalInset = 0; // 横向预留空间
    protected int screenWidth = 0; // 屏幕宽度
    /**
     * Set by setAspectRatio; it changes the cell height only when it differs from 1.
     */
    private double aspectRatio; // 宽高比
    /**
     * Source image size for the single-child case; it applies only when both this and imageHeight
     * are above zero.
     */
    protected int imageWidth = 0;
    protected int imageHeight = 0;

    public ImageGridLayout(Context context) {
        this(context, null);
    }

    public ImageGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Read once at construction, so later display size changes are not seen by onMeasure.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (horizontalInset < 0) {
            horizontalInset = 0;
        }
        // maxItemSize starts at 0, so construction always leaves a 180 pixel cap on the cell
        // width.
        if (maxItemSize <= 0) {
            maxItemSize = 180;
        }

        // The single-image span is also limited to half the screen in onMeasure, so the full
        // screen width here only matters if maxSpanWidth is lowered.
        maxSpanWidth = screenWidth;
        horizontalInset = 0;
    }

    /**
     * Sets the desired aspect ratio (width / height) of the grid cells.
     *
     * @param width  Must be non-negative.
     * @param height Must be non-negative.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            return;
        }
        // For example, 4 and 3 give about 1.333, so a 180 pixel wide cell becomes 135 pixels tall
        // in onMeasure.
        aspectRatio = width * 1.0 / height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dispatches to an installed patch and skips the measuring below.
        if(PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, 10903, new Class[]{int.class, int.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, 10903, new Class[]{int.class, int.class}, Void.TYPE);
            return;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int topOffset = getPaddingTop();
        int leftOffset = getPaddingLeft();

        // Decide size of this
        int dWidth = 0; // Measured width of this view.
        // With any width mode except UNSPECIFIED the view takes the full spec size; an UNSPECIFIED
        // width measures as 0.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            dWidth = widthSize;
        }

        // This local copy shadows the field for the rest of the method.
        int columnCount = this.columnCount;

        // Example: a 1080 pixel screen with no inset and 10 pixel spacing gives 1060, and 1060 / 3
        // = 353, which the next line caps to 180.
        int contentWidth = screenWidth - horizontalInset - horizontalSpacing * 2;
        // 子图尺寸
        int cellWidth = Math.min(contentWidth / 3, maxItemSize);
        int cellHeight = cellWidth;
        // The tolerance keeps a ratio of exactly 1 on square cells.
        if (Math.abs(aspectRatio - 1.0) > 0.000001) {
            cellHeight = (int) (cellWidth / aspectRatio);
        }

        int count = getChildCount();

        int realColumnCount = columnCount;
        // Four images become a 2 x 2 grid instead of filling one row of three.
        if (count == 4) {
            realColumnCount = 2;
        }
        // 单图放大显示
        if (count == 1 && imageWidth > 0 && imageHeight > 0) {
            // 单图横向最大长度
            int singleMaxPixels = Math.min(screenWidth / 2, maxSpanWidth);
            // 高度和宽度最小值
            int limitMax = singleMaxPixels / 3;

            // Example with singleMaxPixels 540 and limitMax 180: an 800 x 400 image gets 540 x
            // max(180, 270) = 540 x 270, and a 300 x 1200 image gets max(180, 135) x 540 = 180 x
            // 540, so the short side never drops below a third of the span.
            if (imageWidth >= imageHeight) {
                // 原始宽度>=原始高度情况
                cellHeight = Math.max(limitMax, imageHeight * singleMaxPixels / imageWidth);
                cellWidth = singleMaxPixels;

            } else if (imageWidth < imageHeight) {
                // 原始宽度<原始高度情况
                cellWidth = Math.max(limitMax, imageWidth * singleMaxPixels / imageHeight);
                cellHeight = singleMaxPixels;
            }
        }


        // EXACTLY makes every child take the cell size, whatever its own layout params ask for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        int mLeftOffset = leftOffset;
        int index = 0;
        // Without children the height of one cell row is still reserved.
        int rowHeight = cellHeight;

        // index is the column within the current row; rowHeight holds the height of a started but
        // unfinished row.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            child.measure(childWidthSpec, childHeightSpec);

            int childHeight = child.getMeasuredHeight() + 0;

            // measure new line
            if (i > 0 && index == 0) {
                // Row spacing is added only when a new row starts after the first child, never
                // above the first row.
                topOffset += spacing;
            }

            // These positions already include padding and are relative to this view; onLayout
            // reads them back.
            lp.left = mLeftOffset;
            lp.top = topOffset;

            ++index;
            // new line
            if (index >= realColumnCount) {
                // A full row moves the top down by its height and clears rowHeight so the finished
                // row is not counted again after the loop.
                index = 0;
                mLeftOffset = leftOffset;
                topOffset += childHeight;

                rowHeight = 0;
            } else {
                // The row is still open, so its height is kept for the final step.
                rowHeight = childHeight;
                mLeftOffset += cellWidth + horizontalSpacing;
            }
        }

        // Example with five children in three columns: the first row ends at paddingTop + h, the
        // second row starts at paddingTop + h + spacing and stays open, so this adds h for a total
        // of paddingTop + 2h + spacing.
        if (rowHeight > 0) {
            topOffset += rowHeight;
        }

        int heightOffset = topOffset;

        int dHeight = 0;
        // UNSPECIFIED takes the content height, AT_MOST takes the smaller of that and the limit,
        // and EXACTLY takes the given size.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            dHeight = heightOffset + getPaddingBottom();
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Compute desired dHeight
            dHeight = Math.min(heightSize, heightOffset + getPaddingBottom());
        } else {
            dHeight = heightSize;
        }

        setMeasuredDimension(dWidth, dHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if(PatchProxy.isSupport(new Object[]{new Byte(changed ? (byte)1 : (byte)0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, patchRedirect, false, 10904, new Class[]{boolean.class, int.class, int.class, int.class, int.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Byte(changed ? (byte)1 : (byte)0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, patchRedirect, false, 10904, new Class[]{boolean.class, int.class, int.class, int.class, int.class}, Void.TYPE);
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();

            // The l, t, r and b bounds are not used; each child goes where onMeasure stored it, so
            // a measure pass must come first.
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(),
                    lp.top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other types makes the platform convert a child's params through
        // generateLayoutParams(LayoutParams) when it is added, so the casts in onMeasure and
        // onLayout hold.
        return p instanceof GridLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParams(p);
    }

    public GridLayoutParams createDefaultLayoutParams() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10905, new Class[0], GridLayoutParams.class)){
            return (GridLayoutParams)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10905, new Class[0], GridLayoutParams.class);
        }
        return new GridLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public GridLayoutParams createLayoutParams(AttributeSet attrs) {
        if(PatchProxy.isSupport(new Object[]{attrs}, this, patchRedirect, false, 10906, new Class[]{AttributeSet.class}, GridLayoutParams.class)){
            return (GridLayoutParams)PatchProxy.accessDispatch(new Object[]{attrs}, this, patchRedirect, false, 10906, new Class[]{AttributeSet.class}, GridLayoutParams.class);
        }
        return new GridLayoutParams(getContext(), attrs);
    }

    public GridLayoutParams createLayoutParams(LayoutParams p) {
        if(PatchProxy.isSupport(new Object[]{p}, this, patchRedirect, false, 10907, new Class[]{LayoutParams.class}, GridLayoutParams.class)){
            return (GridLayoutParams)PatchProxy.accessDispatch(new Object[]{p}, this, patchRedirect, false, 10907, new Class[]{LayoutParams.class}, GridLayoutParams.class);
        }
        // Only width and height are carried over from the given params.
        return new GridLayoutParams(p.width, p.height);
    }

    /**
     * left and top are written by onMeasure and read by onLayout; nothing else sets them.
     */
    public static class GridLayoutParams extends ViewGroup.LayoutParams {
        public int left;
        public int top;

        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public GridLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
