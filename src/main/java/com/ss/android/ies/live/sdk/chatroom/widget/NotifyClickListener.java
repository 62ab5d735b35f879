/*
 * Click handler that behaves like NotifyActionClickListener: it stores a notification's text,
 * user, message id and time at construction and hands them to LiveRoomNotifyView.onNotifyClick on
 * each click.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.user.model.User;

public class NotifyClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomNotifyView notifyView;
    final User user;
    final long time;
    final long messageId;
    final String text;

    NotifyClickListener(LiveRoomNotifyView notifyView, String text, User user, long messageId, long time) {
        this.notifyView = notifyView;
        this.text = text;
        this.user = user;
        this.messageId = messageId;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // Only the PatchProxy method id, 8286, differs from the action listener; a redirect for it
        // replaces the onNotifyClick call.
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 8286, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 8286, new Class[]{View.class}, Void.TYPE);
        } else {
            notifyView.onNotifyClick(text, user, messageId, time);
        }
    }
}
