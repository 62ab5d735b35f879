/*
 * Callable that ChatRoomManager.fetchRoomData commits under code 19. call returns
 * ChatRoomApi.fetchUserLiveRoom(roomId) unchanged, or the patch's result when Robust has a patch
 * for this method. Both fields are final and set once, so each task carries one fixed request.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class FetchRoomTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    final long roomId;

    FetchRoomTask(ChatRoomManager manager, long roomId) {
        this.manager = manager;
        this.roomId = roomId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8134, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8134, new Class[0], Object.class);
        }
        return ChatRoomApi.fetchUserLiveRoom(this.roomId);
    }
}
