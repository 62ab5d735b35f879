/*
 * Schedules the tips panel's hideTask one second after an animation ends. It behaves like
 * DelayedPostAnimationListener with the delay fixed at 1000 ms, and start and repeat events are
 * ignored.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.animation.Animation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PostAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect patchRedirect;
    final TipsPanel host;

    PostAnimationListener(TipsPanel host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 3274, new Class[]{Animation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 3274, new Class[]{Animation.class}, Void.TYPE);
        } else {
            // 1000L is in milliseconds, as postDelayed expects, and each end event queues one more
            // run.
            this.host.handler.postDelayed(this.host.hideTask, 1000L);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
