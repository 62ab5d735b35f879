/*
 * Runs ChatRoomApi.leaveRoom for one room as a Callable.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class RoomLeaveTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomManager owner;
    final long roomId;

    RoomLeaveTask(ChatRoomManager chatRoomManager, long j) {
        this.owner = chatRoomManager;
        this.roomId = j;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8095, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8095, new Class[0], Object.class);
        }
        // Any exception propagates. On success call returns null, carrying no data.
        ChatRoomApi.leaveRoom(this.roomId);
        return null;
    }
}
