/*
 * Makes a GridView measure and keep its full content height instead of being limited by the height
 * its parent offers. It replaces the incoming height spec with a very large AT_MOST limit, then
 * writes the measured height back into its own layout params.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 按内容高度完全展开的GridView
 */
public class FixedGridView extends GridView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FixedGridView(Context context) {
        this(context, null);
    }

    public FixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                changeQuickRedirect, false, 948, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this,
                    changeQuickRedirect, false, 948, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // 16777215 is 0xFFFFFF, the largest size a MeasureSpec can carry. An AT_MOST spec this
        // large lets the grid add up the heights of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(16777215,
                MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged; only the height limit is replaced.
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Storing the measured height as the fixed layout height makes later layout passes by the
        // parent use the full content height.
        params.height = getMeasuredHeight();
    }
}
