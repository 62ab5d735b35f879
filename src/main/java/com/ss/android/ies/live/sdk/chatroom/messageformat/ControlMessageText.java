/*
 * Formats a control message as its action string in color live_message_2, the only formatter here
 * that uses that color, and attaches no user.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.ControlMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class ControlMessageText extends MessageText<ControlMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    ControlMessageText(ControlMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8454, new Class[0], Spannable.class) ? (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8454, new Class[0], Spannable.class) : MessageSpannables.buildColoredText(this.message.getActionString(), R.color.live_message_2);
    }

    @Override
    public boolean hasUser() {
        // Without a user, getIcon returns null for every control line.
        return false;
    }

    @Override
    public User getUser() {
        return null;
    }
}
