/*
 * Formats a screen message as "nickname：content", with the nickname in live_message_1 and the
 * content in hs_s5, joined by a full-width colon.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.ScreenMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class ScreenFormatter extends MessageText<ScreenMessage> {
    public static ChangeQuickRedirect changeQuickRedirect17;

    ScreenFormatter(ScreenMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect17, false, 8464, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect17, false, 8464, new Class[0], Spannable.class);
        }
        // A missing user, nickname or content gives the shared empty spannable, so nothing visible
        // is produced for such a message.
        return MessageSpannables.buildUserText(this.message.getUserInfo(), "：", this.message.getContent(), R.color.live_message_1, R.color.hs_s5);
    }

    /**
     * Reports a user for every screen message, so callers use getUser, which returns the same
     * object that buildSpannable places in the name span.
     */
    @Override
    public boolean hasUser() {
        return true;
    }

    @Override
    public User getUser() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect17, false, 8465, new Class[0], User.class)) {
            return (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect17, false, 8465, new Class[0], User.class);
        }
        return this.message.getUserInfo();
    }
}
