/*
 * Callable that ChatRoomManager.sendRoomText commits under the caller's own code rather than a
 * fixed one. call passes roomId and text to ChatRoomApi.fetchMessages and returns the result
 * unchanged, or a Robust patch's result when one is installed for this method.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class SendTextTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    final long roomId;
    final String text;

    SendTextTask(ChatRoomManager manager, long roomId, String text) {
        this.manager = manager;
        this.roomId = roomId;
        this.text = text;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8140, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8140, new Class[0], Object.class);
        }
        return ChatRoomApi.fetchMessages(this.roomId, this.text);
    }
}
