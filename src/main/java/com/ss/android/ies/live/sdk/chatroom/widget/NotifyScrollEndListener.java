/*
 * Follows the text scroll started by NotifyScrollRunnable: once that scroll ends, it starts the
 * notification's slideOutSet, reaching the view through the runnable and its animator listener.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NotifyScrollEndListener extends AnimatorListenerAdapter {
    public static ChangeQuickRedirect patchRedirect;

    final NotifyScrollRunnable scrollRunnable;

    NotifyScrollEndListener(NotifyScrollRunnable scrollRunnable) {
        this.scrollRunnable = scrollRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 8269, new Class[]{Animator.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 8269, new Class[]{Animator.class}, Void.TYPE);
        } else if (scrollRunnable.animatorListener.notifyView.ready) {
            scrollRunnable.animatorListener.notifyView.slideOutSet.start();
        }
    }
}
