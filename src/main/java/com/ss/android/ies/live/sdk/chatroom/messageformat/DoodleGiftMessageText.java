/*
 * Formats a doodle-gift line as the sending user plus the base message's describe field. Both
 * parts are in live_message_4, with a single space separator and no gift image.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class DoodleGiftMessageText extends MessageText<DoodleGiftMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    DoodleGiftMessageText(DoodleGiftMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        // Reads the describe field directly. Unlike GiftMessageText, it keeps the whole string
        // without cutting it at a colon.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8457, new Class[0], Spannable.class) ? (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8457, new Class[0], Spannable.class) : MessageSpannables.buildUserText(this.message.getFromUser(), " ", this.message.getBaseMessage().describe, R.color.live_message_4, R.color.live_message_4);
    }

    @Override
    public boolean hasUser() {
        return true;
    }

    @Override
    public User getUser() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8458, new Class[0], User.class) ? (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8458, new Class[0], User.class) : this.message.getFromUser();
    }
}
