/*
 * Passes CONTROL messages for one room from the shared MessageDispatcher to a LiveStateCallback.
 * It registers in the constructor and stays registered until unregister is called.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.listener.LiveStateCallback;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ControlMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;

/*
房间相关presenter
 */
public class RoomPresenter implements MessageListener {
    public static ChangeQuickRedirect quickRedirect;
    private final long roomId;
    private LiveStateCallback view;

    public RoomPresenter(LiveStateCallback view, long roomId) {
        this.view = view;
        this.roomId = roomId;
        MessageDispatcher.getInstance().addListener(MessageType.CONTROL, this);
    }

    @Override
    public void onMessage(BaseMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, 8424, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, 8424, new Class[]{BaseMessage.class}, Void.TYPE);
            return;
        }
        if (!message.isCurrentRoom(roomId)) {
            return;
        }

        // The cast holds because CONTROL is the only type this instance registers for; registering
        // another type in the constructor would need a type check here.
        view.onControlMessage((ControlMessage)message);
    }

    public void unregister () {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8425, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8425, new Class[0], Void.TYPE);
            return;
        }
        // Removes the single registration made in the constructor; until this runs, the dispatcher
        // keeps this presenter as a listener.
        MessageDispatcher.getInstance().removeListenerFromAll(this);
    }
}
