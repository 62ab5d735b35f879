/*
 * Formats a red packet line as the sender's name, two spaces, then the localized prefix, the
 * diamond count and the localized suffix. When GiftManager returns a bitmap for id 0, that bitmap
 * is attached after the text. All text is colored live_message_4.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.user.model.User;

public class RedPacketMessageText extends MessageText<RedPacketMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    RedPacketMessageText(RedPacketMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8443, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8443, new Class[0], Spannable.class);
        }
        Bitmap bitmap = GiftManager.getInstance().getBitmap(0L);
        Context context = LiveSDKContext.inst().getContext();
        // Example: with a prefix "sent ", a suffix " diamonds" and a count of 50, the content is
        // "sent 50 diamonds". The real wording comes from the red_packet_pre and red_packet_aft
        // resources.
        String content = context.getString(R.string.red_packet_pre) + this.message.getDiamondCount()
                + context.getString(R.string.red_packet_aft);
        if (bitmap != null) {
            content = content + "  ";
        }
        // The separator here is two spaces, where the other gift lines use one.
        return MessageSpannables.attachBitmap(MessageSpannables.buildUserText(this.message.getFromUser(), "  ", content, R.color.live_message_4, R.color.live_message_4), bitmap);
    }

    @Override
    public boolean hasUser() {
        return true;
    }

    @Override
    public User getUser() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8444, new Class[0], User.class) ? (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8444, new Class[0], User.class) : this.message.getFromUser();
    }
}
