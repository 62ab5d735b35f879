/*
 * Touch listener that feeds every touch event on its view to the enclosing
 * LiveInteractionFragment's gestureDetector.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TouchForwardListener implements View.OnTouchListener {
    public static ChangeQuickRedirect patchRedirect;
    final LiveInteractionFragment outer;

    TouchForwardListener(LiveInteractionFragment outer) {
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // If a redirect applies, its boolean result is returned in place of the forwarding below.
        if (PatchProxy.isSupport(new Object[]{v, event}, this, patchRedirect, false, 7990, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, patchRedirect, false, 7990, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        this.outer.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // while the detector watches the same events.
        return false;
    }
}
