/*
 * Builds chat-room message objects locally from a room id and a request result or title. Each
 * builder attaches a new CommonMessageData carrying the room id, a message id chosen per type, and
 * showMsg set to true, then fills the fields specific to that message type. The chat and gift
 * builders read the current user from CurrentUserManager at call time, and the two-argument gift
 * builder delegates to the three-argument one.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.model.ChatResult;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.CommonMessageData;
import com.ss.android.ies.live.sdk.chatroom.model.message.ControlMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.TitleMessage;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.toast.ResourceUtils;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;

public class MessageFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ControlMessage createControlMessage(long roomId, boolean isOpen) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), new Byte(isOpen ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8117, new Class[]{Long.TYPE, Boolean.TYPE}, ControlMessage.class)) {
            return (ControlMessage) PatchProxy.accessDispatch(new Object[]{new Long(roomId), new Byte(isOpen ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8117, new Class[]{Long.TYPE, Boolean.TYPE}, ControlMessage.class);
        }
        // Uses messageId -1 and sets action 2 when isOpen is true and 1 when it is false; for
        // example, createControlMessage(7, false) yields room 7 with action 1.
        ControlMessage message = new ControlMessage();
        CommonMessageData commonMessageData = new CommonMessageData();
        commonMessageData.roomId = roomId;
        commonMessageData.messageId = -1;
        commonMessageData.showMsg = true;
        message.setBaseMessage(commonMessageData);
        message.setAction(isOpen ? 2 : 1);
        return message;
    }

    public static ChatMessage createChatMessage(long roomId, ChatResult result) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), result}, null, changeQuickRedirect, true, 8118, new Class[]{Long.TYPE, ChatResult.class}, ChatMessage.class)) {
            return (ChatMessage) PatchProxy.accessDispatch(new Object[]{new Long(roomId), result}, null, changeQuickRedirect, true, 8118, new Class[]{Long.TYPE, ChatResult.class}, ChatMessage.class);
        }
        ChatMessage chatMessage = new ChatMessage();
        // The chat id is always -1 while the message id comes from the result, so messages built
        // from results with the same msg id share that id.
        chatMessage.setChatId(-1);
        CommonMessageData commonMessageData = new CommonMessageData();
        commonMessageData.roomId = roomId;
        commonMessageData.messageId = result.getMsgId();
        commonMessageData.showMsg = true;
        chatMessage.setBaseMessage(commonMessageData);
        // The sender is whoever CurrentUserManager holds when this runs, not a user taken from
        // result.
        chatMessage.setUserInfo(CurrentUserManager.getInstance().getUser());
        chatMessage.setContent(result.getContent());
        return chatMessage;
    }

    public static GiftMessage createGiftMessage(long roomId, SendGiftResult result) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), result}, null, changeQuickRedirect, true, 8119, new Class[]{Long.TYPE, SendGiftResult.class}, GiftMessage.class)) {
            return (GiftMessage) PatchProxy.accessDispatch(new Object[]{new Long(roomId), result}, null, changeQuickRedirect, true, 8119, new Class[]{Long.TYPE, SendGiftResult.class}, GiftMessage.class);
        }
        // Passing null makes the three-argument builder fall back to the current user as sender.
        return createGiftMessage(roomId, result, null);
    }

    public static GiftMessage createGiftMessage(long roomId, SendGiftResult result, User fakeUser) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), result, fakeUser}, null, changeQuickRedirect, true, 8120, new Class[]{Long.TYPE, SendGiftResult.class, User.class}, GiftMessage.class)) {
            return (GiftMessage) PatchProxy.accessDispatch(new Object[]{new Long(roomId), result, fakeUser}, null, changeQuickRedirect, true, 8120, new Class[]{Long.TYPE, SendGiftResult.class, User.class}, GiftMessage.class);
        }
        GiftMessage giftMessage = new GiftMessage();
        CommonMessageData commonMessageData = new CommonMessageData();
        commonMessageData.roomId = roomId;
        commonMessageData.messageId = result.getMsgId();
        commonMessageData.showMsg = true;
        // Of the builders here, only the gift builder copies describe.
        commonMessageData.describe = result.getDescribe();
        giftMessage.setBaseMessage(commonMessageData);
        // The sender is fakeUser when given, else whoever CurrentUserManager holds at call time.
        giftMessage.setFromUser(fakeUser != null ? fakeUser : CurrentUserManager.getInstance().getUser());
        // The counts and gift id are copied from result unchanged; nothing here checks them.
        giftMessage.setRepeatCount(result.getRepeatCount());
        giftMessage.setFanTicketCount(result.getFanTicketCount());
        giftMessage.setGiftId(result.getGiftId());
        giftMessage.setComboCount(result.getComboCount());
        giftMessage.setGroupCount(result.getGroupCount());
        return giftMessage;
    }

    public static TitleMessage createTitleMessage(long roomId, String title) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), title}, null, changeQuickRedirect, true, 8121, new Class[]{Long.TYPE, String.class}, TitleMessage.class)) {
            return (TitleMessage) PatchProxy.accessDispatch(new Object[]{new Long(roomId), title}, null, changeQuickRedirect, true, 8121, new Class[]{Long.TYPE, String.class}, TitleMessage.class);
        }
        // The title is formatted into the live_title_message string resource rather than used as
        // the text directly.
        TitleMessage titleMessage = new TitleMessage(ResourceUtils.getFormattedString(R.string.live_title_message, title));
        CommonMessageData commonMessageData = new CommonMessageData();
        commonMessageData.roomId = roomId;
        // The message id is the current time in milliseconds, so two titles built in the same
        // millisecond get the same id.
        commonMessageData.messageId = System.currentTimeMillis();
        commonMessageData.showMsg = true;
        titleMessage.setBaseMessage(commonMessageData);
        return titleMessage;
    }
}
