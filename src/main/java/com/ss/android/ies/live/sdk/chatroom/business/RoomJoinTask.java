/*
 * Runs ChatRoomApi.pingAudience as a Callable for one room and user and returns its result.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class RoomJoinTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final boolean object;
    final ChatRoomManager owner;
    final long roomId;
    final long userId;

    RoomJoinTask(ChatRoomManager chatRoomManager, long j, long j2, boolean z) {
        this.owner = chatRoomManager;
        this.roomId = j;
        this.userId = j2;
        this.object = z;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8094, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8094, new Class[0], Object.class);
        }
        // The boolean stored in the field named object becomes the third argument. Exceptions from
        // the API reach the caller of call.
        return ChatRoomApi.pingAudience(this.roomId, this.userId, this.object);
    }
}
