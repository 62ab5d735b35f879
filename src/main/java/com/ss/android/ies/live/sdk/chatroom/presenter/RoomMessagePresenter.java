/*
 * Subscribes one listener to nine room-level message types on the shared InteractDispatcher: digg,
 * member, gift, screen, red packet, room notify, remind, doodle gift and room push. Each message
 * that belongs to the stored room id goes to BaseMessageListener.onBaseMessage uncast, so the
 * listener sees only its own room's traffic and must tell the types apart itself. Registration
 * starts in the constructor and ends when unregister asks the dispatcher to remove this instance.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.logic.InteractDispatcher;
import com.ss.android.ies.live.sdk.chatroom.logic.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.listener.BaseMessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;

/**
 * Room message listener abstraction.
 */
public class RoomMessagePresenter implements MessageListener {
    /**
     * Robust hot-patch hook: when PatchProxy reports a patch for a method, the patched code runs
     * instead of the original body.
     */
    public static ChangeQuickRedirect patchRedirect;

    private BaseMessageListener roomListener;
    /**
     * Room whose messages are forwarded; each incoming message is checked against it with
     * isCurrentRoom.
     */
    private long roomId;

    public RoomMessagePresenter(BaseMessageListener roomListener, long roomId) {
        this.roomListener = roomListener;
        this.roomId = roomId;

        // All nine types arrive through the same onMessage, so adding a type here is enough for
        // its messages to reach roomListener.
        InteractDispatcher dispatcher = InteractDispatcher.getInstance();
        dispatcher.register(MessageType.DIGG, this);
        dispatcher.register(MessageType.MEMBER, this);
        dispatcher.register(MessageType.GIFT, this);
        dispatcher.register(MessageType.SCREEN, this);
        dispatcher.register(MessageType.RED_PACKET, this);
        dispatcher.register(MessageType.ROOM_NOTIFY, this);
        dispatcher.register(MessageType.REMIND, this);
        dispatcher.register(MessageType.DOODLE_GIFT, this);
        dispatcher.register(MessageType.ROOM_PUSH, this);
    }

    @Override
    public void onMessage(BaseMessage baseMessage) {
        if (PatchProxy.isSupport(new Object[]{baseMessage}, this, patchRedirect, false, 6915, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{baseMessage}, this, patchRedirect, false, 6915, new Class[]{BaseMessage.class}, Void.TYPE);
            return;
        }

        // Because the dispatcher is a shared singleton, messages from other rooms are dropped
        // here.
        if (!baseMessage.isCurrentRoom(roomId)) {
            return;
        }

        // No cast is made, unlike the control presenter, because several message classes share
        // this path.
        roomListener.onBaseMessage(baseMessage);
    }

    public void unregister() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6916, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6916, new Class[0], Void.TYPE);
            return;
        }

        // The call passes only this instance and no message type, even though the constructor
        // registered it under nine types.
        InteractDispatcher.getInstance().unregister(this);
    }
}
