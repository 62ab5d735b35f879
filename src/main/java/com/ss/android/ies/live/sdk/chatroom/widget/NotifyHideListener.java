/*
 * Runs when the Animator it listens to ends: it hides the notification view and then tells
 * ChatRoomDispatcher that the message has been handled.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomDispatcher;

public class NotifyHideListener extends AnimatorListenerAdapter {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomNotifyView notifyView;

    NotifyHideListener(LiveRoomNotifyView liveRoomNotifyView) {
        this.notifyView = liveRoomNotifyView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 8318, new Class[]{Animator.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, patchRedirect, false, 8318, new Class[]{Animator.class}, Void.TYPE);
        } else {
            notifyView.notifyView.setVisibility(View.GONE);
            // The dispatcher is told only after the animation ends, not when it starts, so it
            // learns of the message once the view is already GONE.
            ChatRoomDispatcher.onMessageHandled();
        }
    }
}
