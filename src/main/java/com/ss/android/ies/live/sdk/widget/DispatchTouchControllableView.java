package com.ss.android.ies.live.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container whose children can be cut off from touches: while dispatch is not allowed, touches
 * pass through it to what lies below.
 */
public class DispatchTouchControllableView extends FrameLayout {
    private boolean allowDispatch = true;

    public DispatchTouchControllableView(Context context) {
        super(context);
    }

    public DispatchTouchControllableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchControllableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAllowDispatch(boolean allowDispatch) {
        this.allowDispatch = allowDispatch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return allowDispatch && super.dispatchTouchEvent(ev);
    }
}
