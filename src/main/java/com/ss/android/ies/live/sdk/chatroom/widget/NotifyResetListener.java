/*
 * Dismiss callback for ChatRoomDispatcher that clears the requesting flag of LiveRoomNotifyView
 * when a dismissal is reported.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomDispatcher;

public class NotifyResetListener implements ChatRoomDispatcher.DismissCallback {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomNotifyView notifyView;

    NotifyResetListener(LiveRoomNotifyView notifyView) {
        this.notifyView = notifyView;
    }

    @Override
    public void onDismissed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8288, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8288, new Class[0], Void.TYPE);
        } else {
            // Only the flag changes; the notification view's visibility is left to the animator
            // listeners.
            notifyView.requesting = false;
        }
    }
}
