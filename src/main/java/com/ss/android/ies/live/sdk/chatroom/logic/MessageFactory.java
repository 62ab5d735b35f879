/*
 * Builds control, chat, gift and title messages for one room from values known on this client.
 * Each method fills a fresh CommonMessageData with the room id, a message id and showMsg set to
 * true. It attaches that data with setBaseMessage and then sets the fields of its own type. Chat
 * and gift messages take their sender from the user CurrentUserManager holds at call time.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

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
import com.ss.android.ies.live.sdk.helper.StringFormatter;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;

public class MessageFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The control message gets message id -1, and action 2 when onLive is true or 1 otherwise; for
     * example, createControlMessage(42, true) yields room 42, id -1 and action 2.
     */
    public static ControlMessage createControlMessage(long roomId, boolean onLive) {
        // onLive is passed to PatchProxy as byte 1 or 0; when isSupport accepts, accessDispatch
        // returns the message and nothing below runs.
        if (PatchProxy.isSupport(new Object[] { roomId, onLive ? (byte) 1 : (byte) 0 }, null, changeQuickRedirect,
                true, 6753, new Class[] { long.class, boolean.class }, ControlMessage.class)) {
            return (ControlMessage) PatchProxy.accessDispatch(new Object[] { roomId, onLive ? (byte) 1 : (byte) 0 },
                    null, changeQuickRedirect, true, 6753, new Class[] { long.class, boolean.class },
                    ControlMessage.class);
        }
        ControlMessage controlMessage = new ControlMessage();
        CommonMessageData commonMessageData = new CommonMessageData();
        commonMessageData.roomId = roomId;
        commonMessageData.messageId = -1;
        commonMessageData.showMsg = true;
        controlMessage.setBaseMessage(commonMessageData);
        controlMessage.setAction(onLive ? 2 : 1);
        return controlMessage;
    }

    public static ChatMessage createChatMessage(long roomId, ChatResult result) {
        if (PatchProxy.isSupport(new Object[] { roomId, result }, null, changeQuickRedirect, true, 6754,
                new Class[] { long.class, ChatResult.class }, ChatMessage.class)) {
            return (ChatMessage) PatchProxy.accessDispatch(new Object[] { roomId, result }, null, changeQuickRedirect,
                    true, 6754, new Class[] { long.class, ChatResult.class }, ChatMessage.class);
        }
        ChatMessage chatMessage = new ChatMessage();
        // The chat id is fixed at -1, while the message id comes from the ChatResult; a null
        // result throws at getMsgId.
        chatMessage.setChatId(-1);
        CommonMessageData commonData = new CommonMessageData();
        commonData.roomId = roomId;
        commonData.messageId = result.getMsgId();
        commonData.showMsg = true;
        chatMessage.setBaseMessage(commonData);

        // The sender is whatever user CurrentUserManager holds now, not a value taken from the
        // result.
        chatMessage.setUserInfo(CurrentUserManager.getInstance().getUser());
        chatMessage.setContent(result.getContent());
        return chatMessage;
    }

    /**
     * Copies the message id, describe, repeat count, fan ticket count and gift id from the send
     * result; only the sender comes from elsewhere.
     */
    public static GiftMessage createGiftMessage(long roomId, SendGiftResult result) {
        if (PatchProxy.isSupport(new Object[] { roomId, result }, null, changeQuickRedirect, true, 6755,
                new Class[] { long.class, SendGiftResult.class }, GiftMessage.class)) {
            return (GiftMessage) PatchProxy.accessDispatch(new Object[] { roomId, result }, null, changeQuickRedirect,
                    true, 6755, new Class[] { long.class, SendGiftResult.class }, GiftMessage.class);
        }
        GiftMessage giftMessage = new GiftMessage();
        CommonMessageData commonData = new CommonMessageData();
        commonData.roomId = roomId;
        commonData.messageId = result.getMsgId();
        commonData.showMsg = true;
        // describe is set only in this factory method; the other methods leave it at the
        // CommonMessageData default.
        commonData.describe = result.getDescribe();
        giftMessage.setBaseMessage(commonData);

        giftMessage.setFromUser(CurrentUserManager.getInstance().getUser());
        giftMessage.setRepeatCount(result.getRepeatCount());
        giftMessage.setFanTicketCount(result.getFanTicketCount());
        giftMessage.setGiftId(result.getGiftId());
        return giftMessage;
    }

    public static TitleMessage createTitleMessage(long roomId, String title) {
        if (PatchProxy.isSupport(new Object[] { roomId, title }, null, changeQuickRedirect, true, 6756,
                new Class[] { long.class, String.class }, TitleMessage.class)) {
            return (TitleMessage) PatchProxy.accessDispatch(new Object[] { roomId, title }, null, changeQuickRedirect,
                    true, 6756, new Class[] { long.class, String.class }, TitleMessage.class);
        }
        // The title text is the live_title_message resource formatted with the given title, and it
        // is handed to the TitleMessage constructor.
        String format = StringFormatter.format(R.string.live_title_message, title);
        TitleMessage message = new TitleMessage(format);
        CommonMessageData data = new CommonMessageData();
        data.roomId = roomId;
        // The id is the current time in milliseconds, so two titles built in the same millisecond
        // get equal ids.
        data.messageId = System.currentTimeMillis();
        data.showMsg = true;
        message.setBaseMessage(data);
        return message;
    }
}
