/*
 * Callable that ChatRoomManager.sendRoomEvent commits under code 17. call invokes
 * ChatRoomApi.shareRoom with the stored room and type. A patch, if installed, can supply a
 * different result.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class SendEventTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    final long roomId;
    final int type;

    SendEventTask(ChatRoomManager manager, long roomId, int type) {
        this.manager = manager;
        this.roomId = roomId;
        this.type = type;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8163, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8163, new Class[0], Object.class);
        }
        ChatRoomApi.shareRoom(this.roomId, this.type);
        // Null is returned whatever shareRoom produced, so success yields no value and failure
        // shows only as an exception thrown from call.
        return null;
    }
}
