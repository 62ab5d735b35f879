/*
 * Makes the follow reminder visible the moment its show animation starts, so the view is on screen
 * for the whole animation; end and repeat events are ignored.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;
import android.view.animation.Animation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FollowRemindShowAnimationListener implements Animation.AnimationListener {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomFollowRemindView followRemind;

    FollowRemindShowAnimationListener(LiveRoomFollowRemindView view) {
        this.followRemind = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // A redirect for method id 8270 replaces the visibility change below.
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 8270, new Class[]{Animation.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 8270, new Class[]{Animation.class}, Void.TYPE);
        } else {
            // This has to happen at start rather than at end, because a view that is still GONE is
            // not drawn while it animates.
            followRemind.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
