/*
 * Formats a digg line as the user's name and action content, followed by a bitmap drawn from the
 * message's color. BitmapBuilder draws the bitmap at the heart width and height dimensions, and
 * MessageSpannables.attachBitmap joins it to the text. Every digg line reports itself as
 * highlighted.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.toast.ColorUtils;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.BitmapBuilder;

public class DiggMessageText extends MessageText<DiggMessage> {
    public static ChangeQuickRedirect changeQuickRedirect;

    DiggMessageText(DiggMessage message) {
        super(message);
    }

    @Override
    public Spannable buildSpannable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8452, new Class[0], Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8452, new Class[0], Spannable.class);
        }
        Context context = LiveSDKContext.inst().getContext();
        // The color is passed through ColorUtils.toOpaqueColor before drawing, and both pixel
        // sizes are read from dimension resources of the SDK context.
        Bitmap bitmap = BitmapBuilder.build(context, ColorUtils.toOpaqueColor(this.message.getColor()), context.getResources().getDimensionPixelSize(R.dimen.message_heart_width), context.getResources().getDimensionPixelSize(R.dimen.message_heart_height));
        String content = this.message.getActionContent();
        // Two spaces are appended only when a bitmap was built. With a null bitmap the text ends
        // exactly at the action content.
        if (bitmap != null) {
            content = new StringBuilder().append(content).append("  ").toString();
        }
        return MessageSpannables.attachBitmap(MessageSpannables.buildUserText(this.message.getUser(), " ", content, R.color.live_message_1, R.color.live_message_1), bitmap);
    }

    @Override
    public boolean hasUser() {
        return true;
    }

    @Override
    public User getUser() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8453, new Class[0], User.class) ? (User) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8453, new Class[0], User.class) : this.message.getUser();
    }

    @Override
    public boolean isHighlighted() {
        return true;
    }
}
