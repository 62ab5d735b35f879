/*
 * Finishes hiding the follow reminder when its animation ends: the view is set to GONE, its shown
 * flag is cleared and reset is called; start and repeat events are ignored.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;
import android.view.animation.Animation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FollowRemindHideAnimationListener implements Animation.AnimationListener {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomFollowRemindView followRemind;

    FollowRemindHideAnimationListener(LiveRoomFollowRemindView followRemind) {
        this.followRemind = followRemind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 8207, new Class[]{Animation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 8207, new Class[]{Animation.class}, Void.TYPE);
        } else {
            // GONE rather than INVISIBLE also frees the reminder's layout space.
            followRemind.setVisibility(View.GONE);
            // Clearing shown only at the end keeps the flag true while the view is still animating
            // out.
            followRemind.shown = false;
            followRemind.reset();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
