/*
 * Drives the notification marquee around an entry animation: when it starts, the text scroll is
 * reset and the notification shown; when it ends, if the view is still ready and has a handler, a
 * NotifyScrollRunnable is posted one second later to scroll any overflowing text and then slide
 * the notification out.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotifyScrollAnimatorListener extends AnimatorListenerAdapter {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomNotifyView notifyView;

    NotifyScrollAnimatorListener(LiveRoomNotifyView liveRoomNotifyView) {
        this.notifyView = liveRoomNotifyView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 8282, new Class[]{Animator.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 8282, new Class[]{Animator.class}, Void.TYPE);
        } else {
            // Rewinding scrollX to 0 matters because an earlier notification may have been left
            // scrolled to its end.
            notifyView.scrollView.scrollTo(0, 0);
            notifyView.notifyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 8283, new Class[]{Animator.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 8283, new Class[]{Animator.class}, Void.TYPE);
        } else if (notifyView.ready && notifyView.handler != null) {
            // The runnable keeps this listener, which is how it later reaches the notify view and
            // its fields.
            notifyView.handler.postDelayed(new NotifyScrollRunnable(this), 1000);
        }
    }
}
