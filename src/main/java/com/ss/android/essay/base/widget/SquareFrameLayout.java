/*
 * A FrameLayout that always measures itself as a square sized from its width. onMeasure passes the
 * width measure spec as both specs, so the parent's height spec is ignored and children are
 * measured against the width spec in both directions.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 宽高一致的FrameLayout
 */
public class SquareFrameLayout extends FrameLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    /* Constructor */
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For example, an exact width of 300px gives an exact height of 300px, whatever height the
     * parent offers.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // When a registered replacement handles measuring, super.onMeasure is not called here.
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 7427, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 7427, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }

        // 高度使用宽度的测量规格，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
