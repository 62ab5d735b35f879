/*
 * Lets the pager keep receiving touch events that use more than one finger after a child has asked
 * it not to intercept. It records the latest disallow flag. While that flag is set and an event
 * has more than one pointer, dispatch clears the flag, lets the pager handle the event, and then
 * sets the flag again. Single-finger events are dispatched normally.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MultiTouchViewPager extends SSViewPager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent, because the parent
     * class does not expose its own flag.
     */
    private boolean disallowInterceptRequested = false;
    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        if (PatchProxy.isSupport(new Object[]{new Byte(disallowIntercept ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 933, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(disallowIntercept ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 933, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        disallowInterceptRequested = disallowIntercept;
        // The parent class applies the flag to this pager and passes the request on to its own
        // parents.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 934, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 934, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        if (event.getPointerCount() > 1 && disallowInterceptRequested) {
            // The request goes through this class's own override, so the recorded flag is cleared
            // here and set back to true after dispatch.
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(event);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}
