/*
 * Passes live-room messages of nine types from the shared MessageDispatcher to a
 * RoomMessageListener, keeping only those that belong to its own room. Registration happens in the
 * constructor, so each instance receives messages as soon as it is built. It stays registered
 * until unregister removes it from every type.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.listener.RoomMessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;

public class ProfilePresenter implements MessageListener {
    public static ChangeQuickRedirect quickRedirect;
    private long roomId;
    private RoomMessageListener view;

    public ProfilePresenter(RoomMessageListener view, long roomId) {
        this.view = view;
        this.roomId = roomId;
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        dispatcher.addListener(MessageType.DIGG, this);
        dispatcher.addListener(MessageType.MEMBER, this);
        dispatcher.addListener(MessageType.GIFT, this);
        dispatcher.addListener(MessageType.SCREEN, this);
        dispatcher.addListener(MessageType.RED_PACKET, this);
        dispatcher.addListener(MessageType.ROOM_NOTIFY, this);
        dispatcher.addListener(MessageType.REMIND, this);
        dispatcher.addListener(MessageType.DOODLE_GIFT, this);
        dispatcher.addListener(MessageType.ROOM_PUSH, this);
    }

    @Override
    public void onMessage(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 8412, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 8412, new Class[]{BaseMessage.class}, Void.TYPE);
            return;
        }
        // Messages for any other room are dropped; the room id is fixed at construction and never
        // changes.
        if (!message.isCurrentRoom(roomId)) {
            return;
        }
        view.onMessage(message);
    }

    public void unregister() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8413, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8413, new Class[0], Void.TYPE);
        } else {
            // One call removes this listener from every type, which covers all nine registrations
            // made in the constructor.
            MessageDispatcher.getInstance().removeListenerFromAll(this);
        }
    }
}
