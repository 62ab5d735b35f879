/*
 * Formats a user chat line. The sender from getUserInfo, a full-width colon separator and the chat
 * content go to MessageSpannables.buildUserText, together with the colors live_message_1 and
 * white.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class ChatMessageText extends MessageText<ChatMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    ChatMessageText(ChatMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8445, new Class[0], Spannable.class) ? (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8445, new Class[0], Spannable.class) : MessageSpannables.buildUserText(this.message.getUserInfo(), "：", this.message.getContent(), R.color.live_message_1, R.color.white);
    }

    @Override
    public boolean hasUser() {
        return true;
    }

    @Override
    public User getUser() {
        // The same user object named in the text, so getIcon shows this sender's honor icon.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8446, new Class[0], User.class) ? (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8446, new Class[0], User.class) : this.message.getUserInfo();
    }
}
