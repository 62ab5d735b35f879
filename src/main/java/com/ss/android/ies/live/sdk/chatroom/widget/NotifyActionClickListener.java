/*
 * Click handler that passes a notification's data to LiveRoomNotifyView.onNotifyClick: the text,
 * user, message id and time are captured when the listener is built, so a click reports the values
 * from that moment even if the view later shows another notification.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.user.model.User;

public class NotifyActionClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final LiveRoomNotifyView notifyView;
    final User user;
    final long time;
    final long messageId;
    final String text;

    /**
     * Arguments arrive as text, user, messageId, time, which is also the order onNotifyClick takes
     * them.
     */
    NotifyActionClickListener(LiveRoomNotifyView notifyView, String text, User user, long messageId, long time) {
        this.notifyView = notifyView;
        this.text = text;
        this.user = user;
        this.messageId = messageId;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 8324, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 8324, new Class[]{View.class}, Void.TYPE);
        } else {
            notifyView.onNotifyClick(text, user, messageId, time);
        }
    }
}
