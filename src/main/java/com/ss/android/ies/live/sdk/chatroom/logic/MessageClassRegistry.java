/*
 * Resolves the method name of an incoming message to the model class that represents it, using one
 * static HashMap filled at class load with fifteen entries. The static findMessageClass and the
 * MessageClassResolver method resolveClass read the same map in the same way. Both therefore
 * return null for any name not listed, including null.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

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

public class MessageClassRegistry implements MessageClassResolver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys are method names as they arrive and values are raw Class objects; nothing here writes
     * to the map after the static block.
     */
    private static final HashMap<String, Class> classMap = new HashMap<String, Class>();

    static {
        classMap.put("ChatMessage", ChatMessage.class);
        classMap.put("ControlMessage", ControlMessage.class);
        classMap.put("DiggMessage", DiggMessage.class);
        classMap.put("GiftMessage", GiftMessage.class);
        classMap.put("MemberMessage", MemberMessage.class);
        classMap.put("RoomMessage", RoomMessage.class);
        classMap.put("SocialMessage", SocialMessage.class);
        classMap.put("ScreenMessage", ScreenMessage.class);
        // Several keys differ from the class they select: LuckymoneyMessage gives
        // RedPacketMessage, NoticeMessage gives RemindMessage, and PushMessage gives
        // RoomPushMessage.
        classMap.put("LuckymoneyMessage", RedPacketMessage.class);
        classMap.put("RoomNotifyMessage", RoomNotifyMessage.class);
        classMap.put("NoticeMessage", RemindMessage.class);
        classMap.put("DoodleGiftMessage", DoodleGiftMessage.class);
        classMap.put("PushMessage", RoomPushMessage.class);

        // The link-mic names end in Method rather than Message; a lookup must use this exact
        // spelling, since keys match case-sensitively.
        classMap.put("LinkMicMethod", LinkMicMessage.class);
        classMap.put("LinkMicSignalingMethod", LinkMicSignalMessage.class);
    }

    public static Class findMessageClass(String method) {
        // If PatchProxy.isSupport accepts the call through changeQuickRedirect, accessDispatch
        // supplies the class and the map is not consulted.
        if (PatchProxy.isSupport(new Object[] { method }, null, changeQuickRedirect, true, 6842,
                new Class[] { String.class }, Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[] { method }, null, changeQuickRedirect, true, 6842,
                    new Class[] { String.class }, Class.class);
        }
        return classMap.get(method);
    }

    /**
     * Instance form of findMessageClass for callers holding a MessageClassResolver; for example,
     * resolveClass("GiftMessage") returns GiftMessage.class and an unlisted name returns null.
     */
    @Override
    public Class resolveClass(String method) {
        if (PatchProxy.isSupport(new Object[] { method }, this, changeQuickRedirect, false, 6843, new Class[] { String.class },
                Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[] { method }, this, changeQuickRedirect, false, 6843,
                    new Class[] { String.class }, Class.class);
        }
        return classMap.get(method);
    }
}
