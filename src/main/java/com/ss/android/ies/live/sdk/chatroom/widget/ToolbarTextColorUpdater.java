/*
 * Copies each animation frame's value into the danmu input's text color, so the animator driving
 * it must produce Integer color values.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.ValueAnimator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ToolbarTextColorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    final LiveRoomToolbarView toolbar;

    ToolbarTextColorUpdater(LiveRoomToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 8278, new Class[]{ValueAnimator.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 8278, new Class[]{ValueAnimator.class}, Void.TYPE);
            return;
        }
        // A non-Integer animated value fails this cast with a ClassCastException on the first
        // frame.
        toolbar.danmuInput.setTextColor((Integer) animation.getAnimatedValue());
    }
}
