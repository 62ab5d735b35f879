/*
 * Tracks which follow item owns the follow-success animation running in a list row. On start it
 * marks the holder's current item as animating and clears the flag on any item it marked before.
 * On end it hides the animation view and clears the flag. The adapter reads that flag when it
 * rebinds a row to decide whether it may clear the animation.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;
import android.view.animation.Animation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;

public class FollowAnimationListener implements Animation.AnimationListener {

    public static ChangeQuickRedirect patchRedirect;
    final FollowFanAdapter.ViewHolder holder;
    /**
     * Item marked last, kept so its flag can be reset when the recycled row animates for a
     * different item.
     */
    private FollowFanItem animatingItem;

    FollowAnimationListener(FollowFanAdapter.ViewHolder holder) {
        this.holder = holder;
        this.animatingItem = null;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 849, new Class[]{Animation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 849, new Class[]{Animation.class}, Void.TYPE);
            return;
        }
        // The tag is the item bound to the action button; anything else, null included, leaves the
        // tracked item unchanged.
        Object item = this.holder.getTag();
        if (item instanceof FollowFanItem) {
            if (this.animatingItem != null) {
                this.animatingItem.animationRunning = false;
            }
            this.animatingItem = (FollowFanItem) item;
            this.animatingItem.animationRunning = true;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 850, new Class[]{Animation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 850, new Class[]{Animation.class}, Void.TYPE);
            return;
        }
        this.holder.followAnimView.setVisibility(View.GONE);
        if (this.animatingItem != null) {
            this.animatingItem.animationRunning = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
