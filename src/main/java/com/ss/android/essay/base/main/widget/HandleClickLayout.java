/*
 * Provides a RelativeLayout whose touch dispatch can be replaced at runtime through Robust's
 * PatchProxy; with no patch installed it dispatches exactly as RelativeLayout does.
 */
package com.ss.android.essay.base.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HandleClickLayout extends RelativeLayout{

    public static ChangeQuickRedirect changeQuickRedirect;



    /**
     * Both shorter constructors chain to the three-argument one, passing null attributes and a
     * default style of 0.
     */
    public HandleClickLayout(Context context) {
        this(context, null);
    }

    public HandleClickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The patch, when present, fully replaces dispatch, and its Boolean becomes the handled
        // result.
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ev},this,changeQuickRedirect,false,2799)){
            return (Boolean) PatchProxy.accessDispatch(new Object[]{ev},this,changeQuickRedirect,false,2799);
        }else{
            return super.dispatchTouchEvent(ev);
        }

    }
}
