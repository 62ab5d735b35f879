/*
 * Turns chat-room messages into styled text for display. createFormatter picks a MessageText
 * subclass from the message's type, and those subclasses call back into the static helpers here.
 * buildUserText builds "nickname + delimiter + content", buildColoredText colours one whole
 * string, and attachBitmap draws an 18dp image over the last character. Every colour is a resource
 * id resolved through resolveColor against the SDK-wide context from LiveSDKContext, so that
 * context must be set before any builder runs.
 */
package com.ss.android.ies.live.sdk.chatroom.messageformat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.interaction.UserNameSpan;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ControlMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftGroupMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomPushMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ScreenMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.SocialMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.TitleMessage;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.CenteredImageSpan;

public class MessageSpannables {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One shared instance is handed out for every empty result of buildUserText, so all such
     * results are the same object; attachBitmap leaves it untouched because its length is zero.
     */
    public static Spannable emptySpannable = new SpannableString("");

    public static MessageText createFormatter(BaseMessage message) {
        // If a patch redirect is registered for this method, PatchProxy runs it and the body is
        // skipped; the same guard opens most methods in these files.
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, 8447, new Class[]{BaseMessage.class}, MessageText.class)) {
            return (MessageText) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, 8447, new Class[]{BaseMessage.class}, MessageText.class);
        }
        // Each case casts to the class matching the type, so a message whose type and class
        // disagree throws ClassCastException here. Any type not listed falls back to
        // BaseMessageText.
        switch (message.getType()) {
            case CHAT:
                return new ChatMessageText((ChatMessage) message);
            case GIFT:
                return new GiftMessageText((GiftMessage) message);
            case DOODLE_GIFT:
                return new DoodleGiftMessageText((DoodleGiftMessage) message);
            case GIFT_GROUP:
                return new GiftGroupMessageText((GiftGroupMessage) message);
            case RED_PACKET:
                return new RedPacketMessageText((RedPacketMessage) message);
            case SOCIAL:
                return new SocialFormatter((SocialMessage) message);
            case DIGG:
                return new DiggMessageText((DiggMessage) message);
            case ROOM:
                return new RoomMessageText((RoomMessage) message);
            case MEMBER:
                return new MemberMessageText((MemberMessage) message);
            case CONTROL:
                return new ControlMessageText((ControlMessage) message);
            case SCREEN:
                return new ScreenFormatter((ScreenMessage) message);
            case ROOM_PUSH:
                return new RoomPushMessageText((RoomPushMessage) message);
            case TITLE:
                return new TitleFormatter((TitleMessage) message);
            default:
                return new BaseMessageText(message);
        }
    }

    public static Spannable buildUserText(User user, String delimiter, String content, int userColor, int contentColor) {
        if (PatchProxy.isSupport(new Object[]{user, delimiter, content, Integer.valueOf(userColor), Integer.valueOf(contentColor)}, null, changeQuickRedirect, true, 8448, new Class[]{User.class, String.class, String.class, Integer.TYPE, Integer.TYPE}, Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[]{user, delimiter, content, Integer.valueOf(userColor), Integer.valueOf(contentColor)}, null, changeQuickRedirect, true, 8448, new Class[]{User.class, String.class, String.class, Integer.TYPE, Integer.TYPE}, Spannable.class);
        } else if (user == null || TextUtils.isEmpty(user.getNickName()) || TextUtils.isEmpty(user.getNickName()) || TextUtils.isEmpty(content)) {
            return emptySpannable;
        } else {
            String userText = user.getNickName();
            // Example: nickname "Ann", delimiter "：" and content "hi" give "Ann：hi" of length 6.
            // The name span covers 0–3, and the colour span covers 3–6, so the delimiter takes the
            // content colour.
            Spannable spannable = new SpannableString(userText + delimiter + content);
            UserNameSpan nameSpan = new UserNameSpan(user, resolveColor(userColor));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(resolveColor(contentColor));
            // The name span is exclusive at both ends, so text inserted next to the nickname does
            // not join the clickable name. The content colour is inclusive, so text inserted at
            // its edges is coloured too.
            spannable.setSpan(nameSpan, 0, userText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(colorSpan, userText.length(), spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return spannable;
        }
    }

    static Spannable buildColoredText(String text, int colorRes) {
        if (PatchProxy.isSupport(new Object[]{text, Integer.valueOf(colorRes)}, null, changeQuickRedirect, true, 8449, new Class[]{String.class, Integer.TYPE}, Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[]{text, Integer.valueOf(colorRes)}, null, changeQuickRedirect, true, 8449, new Class[]{String.class, Integer.TYPE}, Spannable.class);
        }
        Spannable spannable = new SpannableString(text);
        // An empty string still gets a zero-length colour span, and the result is a new object,
        // not the shared emptySpannable.
        spannable.setSpan(new ForegroundColorSpan(resolveColor(colorRes)), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Mutates and returns the spannable passed in. A null bitmap or empty text returns the input
     * unchanged, because the span needs a last character to cover.
     */
    static Spannable attachBitmap(Spannable spannable, Bitmap bitmap) {
        if (PatchProxy.isSupport(new Object[]{spannable, bitmap}, null, changeQuickRedirect, true, 8450, new Class[]{Spannable.class, Bitmap.class}, Spannable.class)) {
            return (Spannable) PatchProxy.accessDispatch(new Object[]{spannable, bitmap}, null, changeQuickRedirect, true, 8450, new Class[]{Spannable.class, Bitmap.class}, Spannable.class);
        } else if (bitmap == null || spannable.length() == 0) {
            return spannable;
        } else {
            Context context = LiveSDKContext.inst().getContext();
            // 18dp is converted to pixels for the current density, for example 36 px at density
            // 2.0. The bitmap is then stretched into that square whatever its aspect ratio.
            int size = (int) UIUtils.dip2Px(LiveSDKContext.inst().getContext(), 18.0f);
            Drawable giftDrawable = new BitmapDrawable(context.getResources(), bitmap);
            giftDrawable.setBounds(0, 0, size, size);
            spannable.setSpan(new CenteredImageSpan(giftDrawable), spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
    }

    static int resolveColor(int colorRes) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(colorRes)}, null, changeQuickRedirect, true, 8451, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(colorRes)}, null, changeQuickRedirect, true, 8451, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // Resources.getColor throws Resources.NotFoundException for an id that is not a colour
        // resource, so callers must pass R.color ids, not ARGB values.
        return LiveSDKContext.inst().getContext().getResources().getColor(colorRes);
    }
}
