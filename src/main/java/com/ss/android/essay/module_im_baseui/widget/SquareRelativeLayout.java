/*
 * A RelativeLayout that is always as tall as it is wide: onMeasure takes the width the parent
 * allows and measures the children, and this view, with that same width as an exact height.
 */
package com.ss.android.essay.module_im_baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SquareRelativeLayout extends RelativeLayout{
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeRedirect, false, 10022, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeRedirect, false, 10022, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        // With 0 as the fallback, getDefaultSize yields the spec size for AT_MOST or EXACTLY and 0
        // for UNSPECIFIED. The height set here is only temporary.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Passing the exact width spec as both width and height makes the layout square. For
        // example, AT_MOST 480 gives children and the final size of 480 by 480.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
    public static ChangeQuickRedirect changeRedirect;
}
