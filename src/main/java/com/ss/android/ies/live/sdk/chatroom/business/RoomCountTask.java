/*
 * Runs ChatRoomApi.fetchRoom for one room as a Callable and returns whatever that call produces.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class RoomCountTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomManager owner;
    final long roomId;
    final int value;

    RoomCountTask(ChatRoomManager chatRoomManager, long j, int i) {
        this.owner = chatRoomManager;
        this.roomId = j;
        this.value = i;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8174, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8174, new Class[0], Object.class);
        }
        // The constructor's int goes through unchanged as the second argument. Exceptions
        // propagate to the caller of call.
        return ChatRoomApi.fetchRoom(this.roomId, this.value);
    }
}
