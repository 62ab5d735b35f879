/*
 * Callable that ChatRoomManager.closeRoom commits under code 24. call asks
 * ChatRoomApi.fetchRankUsers for the stored roomId and returns the result unchanged. When Robust
 * has a patch for this method, the patch supplies the result instead. An exception from the API
 * call is not caught and leaves call.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class CloseRoomTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    final long roomId;

    CloseRoomTask(ChatRoomManager manager, long roomId) {
        this.manager = manager;
        this.roomId = roomId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8161, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8161, new Class[0], Object.class);
        }
        return ChatRoomApi.fetchRankUsers(this.roomId);
    }
}
