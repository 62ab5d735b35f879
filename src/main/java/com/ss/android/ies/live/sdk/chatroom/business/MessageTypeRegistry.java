/*
 * Maps the type name carried by an incoming message to the message class it should be built as.
 * The table is filled once in the static block and is not changed afterwards. The static
 * lookupMessageClass and the MessageClassResolver method getMessageClass both read this table, so
 * they return the same class for the same name.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ControlMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DiggMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.DoodleGiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.LinkMicMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.LinkMicSignalMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RemindMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomNotifyMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomPushMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ScreenMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.SocialMessage;
import com.ss.android.ies.live.sdk.websocket.MessageClassResolver;

import java.util.HashMap;

public class MessageTypeRegistry implements MessageClassResolver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys are case-sensitive type names; any name not listed, null included, makes both lookups
     * return null.
     */
    private static final HashMap<String, Class> messageClasses = new HashMap<>();

    static {
        messageClasses.put("ChatMessage", ChatMessage.class);
        messageClasses.put("ControlMessage", ControlMessage.class);
        messageClasses.put("DiggMessage", DiggMessage.class);
        messageClasses.put("GiftMessage", GiftMessage.class);
        messageClasses.put("MemberMessage", MemberMessage.class);
        messageClasses.put("RoomMessage", RoomMessage.class);
        messageClasses.put("SocialMessage", SocialMessage.class);
        messageClasses.put("ScreenMessage", ScreenMessage.class);
        // Several keys differ from their class names: LuckymoneyMessage, NoticeMessage,
        // PushMessage, LinkMicMethod and LinkMicSignalingMethod map to RedPacketMessage,
        // RemindMessage, RoomPushMessage, LinkMicMessage and LinkMicSignalMessage.
        messageClasses.put("LuckymoneyMessage", RedPacketMessage.class);
        messageClasses.put("RoomNotifyMessage", RoomNotifyMessage.class);
        messageClasses.put("NoticeMessage", RemindMessage.class);
        messageClasses.put("DoodleGiftMessage", DoodleGiftMessage.class);
        messageClasses.put("PushMessage", RoomPushMessage.class);
        messageClasses.put("LinkMicMethod", LinkMicMessage.class);
        messageClasses.put("LinkMicSignalingMethod", LinkMicSignalMessage.class);
    }

    /**
     * Static entry for callers that hold no instance; it reads the same map as getMessageClass.
     */
    public static Class lookupMessageClass(String type) {
        if (PatchProxy.isSupport(new Object[]{type}, null, changeQuickRedirect, true, 8114, new Class[]{String.class}, Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[]{type}, null, changeQuickRedirect, true, 8114, new Class[]{String.class}, Class.class);
        }
        return messageClasses.get(type);
    }

    @Override
    public Class getMessageClass(String type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 8115, new Class[]{String.class}, Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 8115, new Class[]{String.class}, Class.class);
        }
        // Returns null for an unknown type, leaving the caller to decide how to handle it.
        return messageClasses.get(type);
    }
}
