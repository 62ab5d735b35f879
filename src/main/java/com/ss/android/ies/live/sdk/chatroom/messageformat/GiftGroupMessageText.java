/*
 * Formats a grouped gift line as the sender, the message's description and, when GiftManager
 * returns one for the gift id, that gift's bitmap attached after the text. All text is colored
 * live_message_4.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.graphics.Bitmap;
import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftGroupMessage;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.user.model.User;

public class GiftGroupMessageText extends MessageText<GiftGroupMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    GiftGroupMessageText(GiftGroupMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8472, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8472, new Class[0], Spannable.class);
        }
        // The bitmap can be null, and then the line is text only.
        Bitmap bitmap = GiftManager.getInstance().getBitmap(this.message.getGiftId());
        String desc = this.message.getDescription();
        // The two-space padding is added only when a bitmap exists, so a text-only line has no
        // trailing gap.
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
        // The group's sender, who is also the name shown in the text.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8473, new Class[0], User.class) ? (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8473, new Class[0], User.class) : this.message.getFromUser();
    }
}
