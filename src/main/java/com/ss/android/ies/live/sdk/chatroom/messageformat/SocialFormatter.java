/*
 * Formats a social message as "nickname action" joined by a space. Both parts use the same colour
 * live_message_1, so only the name span sets the nickname apart. Every social line is also marked
 * as highlighted.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.SocialMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class SocialFormatter extends MessageText<SocialMessage> {
    public static ChangeQuickRedirect changeQuickRedirect18;

    SocialFormatter(SocialMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect18, false, 8441, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect18, false, 8441, new Class[0], Spannable.class);
        }
        // The action text comes from getActionContent; if it is empty, the shared empty spannable
        // is returned even when the user is present.
        return MessageSpannables.buildUserText(this.message.getUser(), " ", this.message.getActionContent(), R.color.live_message_1, R.color.live_message_1);
    }

    @Override
    public boolean hasUser() {
        return true;
    }

    @Override
    public User getUser() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect18, false, 8442, new Class[0], User.class)) {
            return (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect18, false, 8442, new Class[0], User.class);
        }
        return this.message.getUser();
    }

    /**
     * Highlighting is unconditional here, so each social message is treated as highlighted
     * regardless of its content.
     */
    @Override
    public boolean isHighlighted() {
        return true;
    }
}
