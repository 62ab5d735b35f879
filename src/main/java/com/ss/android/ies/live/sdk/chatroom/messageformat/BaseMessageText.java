/*
 * Formats a plain notice line from the base message's description in color live_message_1, with no
 * user attached, so getIcon in MessageText returns null for it.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class BaseMessageText extends MessageText<BaseMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    BaseMessageText(BaseMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        // Built at most once per instance, since MessageText.getSpannable caches a non-null
        // result.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8471, new Class[0], Spannable.class) ? (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8471, new Class[0], Spannable.class) : MessageSpannables.buildColoredText(this.message.getBaseMessage().getDescribe(), R.color.live_message_1);
    }

    @Override
    public boolean hasUser() {
        return false;
    }

    @Override
    public User getUser() {
        return null;
    }
}
