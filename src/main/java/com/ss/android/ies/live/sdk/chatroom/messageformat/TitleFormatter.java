/*
 * Renders a room title as a single line in live_message_5 with no user attached.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.TitleMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class TitleFormatter extends MessageText<TitleMessage> {
    public static ChangeQuickRedirect changeQuickRedirect19;

    TitleFormatter(TitleMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect19, false, 8467, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect19, false, 8467, new Class[0], Spannable.class);
        }
        // A null or empty title is replaced with "", so buildColoredText never receives null and
        // returns a fresh empty spannable.
        return MessageSpannables.buildColoredText(TextUtils.isEmpty(this.message.getTitle()) ? "" : this.message.getTitle(), R.color.live_message_5);
    }

    /**
     * With no user, callers cannot attribute the title line to anyone; getUser returns null to
     * match.
     */
    @Override
    public boolean hasUser() {
        return false;
    }

    @Override
    public User getUser() {
        return null;
    }
}
