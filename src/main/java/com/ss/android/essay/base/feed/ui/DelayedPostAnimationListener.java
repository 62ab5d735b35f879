/*
 * Schedules the tips panel's hideTask on the panel's handler once an animation ends, delayed by
 * the delayMillis given at construction. As a result the panel hides that long after the animation
 * finishes instead of right away, and start and repeat events are ignored.
 */
package com.ss.android.essay.base.feed.ui;

import android.view.animation.Animation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DelayedPostAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect patchRedirect;
    final TipsPanel host;
    final long delayMillis;

    DelayedPostAnimationListener(TipsPanel host, long delayMillis) {
        this.host = host;
        this.delayMillis = delayMillis;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 3217, new Class[]{Animation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 3217, new Class[]{Animation.class}, Void.TYPE);
        } else {
            // postDelayed queues a new run on every end event, measured from the moment the
            // animation ends.
            this.host.handler.postDelayed(this.host.hideTask, this.delayMillis);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
