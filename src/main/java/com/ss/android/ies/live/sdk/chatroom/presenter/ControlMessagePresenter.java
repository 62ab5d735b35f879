/*
 * Registers itself with the shared InteractDispatcher for CONTROL messages as soon as it is built.
 * It drops any message whose room does not match the stored room id and passes each match to the
 * LiveStateCallback as a ControlMessage. Registration stays in place until unregister asks the
 * dispatcher to remove this instance.
 */
package com.ss.android.ies.live.sdk.chatroom.presenter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.logic.InteractDispatcher;
import com.ss.android.ies.live.sdk.chatroom.logic.MessageListener;
import com.ss.android.ies.live.sdk.chatroom.listener.LiveStateCallback;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.ControlMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;

/**
 * Forwards control messages of the current room to a listener.
 */
public class ControlMessagePresenter implements MessageListener {
    /**
     * Robust hot-patch hook: when PatchProxy reports a patch for a method, the patched code runs
     * and the original body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private LiveStateCallback controller;
    private final long roomId;

    public ControlMessagePresenter(LiveStateCallback controller, long roomId) {
        this.controller = controller;
        this.roomId = roomId;
        // Registering from the constructor means each new instance starts receiving CONTROL
        // messages at once.
        InteractDispatcher.getInstance().register(MessageType.CONTROL, this);
    }

    @Override
    public void onMessage(BaseMessage baseMessage) {
        if (PatchProxy.isSupport(new Object[]{baseMessage}, this, patchRedirect, false, 6884, new Class[]{BaseMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{baseMessage}, this, patchRedirect, false, 6884, new Class[]{BaseMessage.class}, Void.TYPE);
            return;
        }

        // The dispatcher is one shared singleton, so messages for other rooms can arrive and must
        // be filtered out here.
        if (!baseMessage.isCurrentRoom(roomId)) {
            return;
        }

        // The cast relies on this instance being registered only for MessageType.CONTROL.
        controller.onControlMessage((ControlMessage)baseMessage);
    }

    public void unregister() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6885, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6885, new Class[0], Void.TYPE);
            return;
        }

        InteractDispatcher.getInstance().unregister(this);
    }
}
