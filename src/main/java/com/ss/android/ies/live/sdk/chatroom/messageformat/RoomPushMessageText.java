/*
 * Turns a room push message into unstyled text taken from its extra's content. It returns null
 * when the extra is missing or its content is empty.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomPushMessage;
import com.ss.android.ies.live.sdk.user.model.User;

public class RoomPushMessageText extends MessageText<RoomPushMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    RoomPushMessageText(RoomPushMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8466, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8466, new Class[0], Spannable.class);
        } else if (this.message.getRoomPushMessageExtra() == null || TextUtils.isEmpty(this.message.getRoomPushMessageExtra().getContent())) {
            return null;
        } else {
            return new SpannableString(this.message.getRoomPushMessageExtra().getContent());
        }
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
