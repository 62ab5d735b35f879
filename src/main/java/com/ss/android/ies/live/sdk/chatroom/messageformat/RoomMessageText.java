/*
 * Formats a room notice as its content in color live_message_1, with no user and therefore no
 * icon.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class RoomMessageText extends MessageText<RoomMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    RoomMessageText(RoomMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8459, new Class[0], Spannable.class) ? (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8459, new Class[0], Spannable.class) : MessageSpannables.buildColoredText(this.message.getContent(), R.color.live_message_1);
    }

    @Override
    public boolean hasUser() {
        // With this false, getIcon stops before calling getUser.
        return false;
    }

    @Override
    public User getUser() {
        return null;
    }
}
