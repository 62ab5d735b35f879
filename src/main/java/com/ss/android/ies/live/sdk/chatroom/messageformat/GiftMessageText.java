/*
 * Formats a single gift line in the same shape as GiftGroupMessageText, but its text is taken from
 * the base message's describe field, cut at the first colon.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.graphics.Bitmap;
import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.user.model.User;

public class GiftMessageText extends MessageText<GiftMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    GiftMessageText(GiftMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8455, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8455, new Class[0], Spannable.class);
        }
        Bitmap bitmap = GiftManager.getInstance().getBitmap(this.message.getGiftId());
        String desc;
        // split(":")[1] keeps the part between the first and second colon: "x:sent a rose" gives
        // "sent a rose", and "a:b:c" gives "b". With no colon the array has one element, so the
        // index throws. The catch then falls back to the whole describe string; a null describe
        // also lands in the catch.
        try {
            desc = this.message.getBaseMessage().describe.split(":")[1];
        } catch (Exception e) {
            desc = this.message.getBaseMessage().describe;
        }
        if (bitmap != null) {
            desc = new StringBuilder().append(desc).append("  ").toString();
        }
        return MessageSpannables.attachBitmap(MessageSpannables.buildUserText(this.message.getFromUser(), " ", desc, R.color.live_message_4, R.color.live_message_4), bitmap);
    }

    @Override
    public boolean hasUser() {
        return true;
    }

    @Override
    public User getUser() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8456, new Class[0], User.class) ? (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8456, new Class[0], User.class) : this.message.getFromUser();
    }
}
