/*
 * Relays each size change of this FrameLayout to at most one listener, after the superclass has
 * handled it; setOnSizeChangedListener replaces any previous listener, and null turns the relay
 * off.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SizeChangeFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private OnSizeChangedListener sizeListener;

    public SizeChangeFrameLayout(Context context) {
        super(context);
    }

    public SizeChangeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.isSupport(new Object[]{w, h, oldw, oldh}, this, changeQuickRedirect, false, 8267, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{w, h, oldw, oldh}, this, changeQuickRedirect, false, 8267, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The superclass runs first, so the listener is called only once the layout's own handling
        // is done.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener l) {
        sizeListener = l;
    }

    public interface OnSizeChangedListener {
        /**
         * Receives the new and the previous width and height; Android passes 0 as the old size
         * when the view is first laid out.
         */
        void onSizeChanged2 (int w, int h, int oldw, int oldh);
    }

}
