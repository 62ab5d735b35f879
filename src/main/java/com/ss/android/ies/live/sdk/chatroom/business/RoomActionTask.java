/*
 * Runs ChatRoomApi.updateRoomStatus as a Callable with the room id, user id and two ints given to
 * the constructor.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class RoomActionTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomManager owner;
    final long roomId;
    final long userId;
    final int value;
    final int value1;

    RoomActionTask(ChatRoomManager chatRoomManager, long j, long j2, int i, int i2) {
        this.owner = chatRoomManager;
        this.roomId = j;
        this.userId = j2;
        this.value = i;
        this.value1 = i2;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8113, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8113, new Class[0], Object.class);
        }
        // Arguments pass in constructor order: room, user, value, value1. Any exception propagates
        // to whoever runs call.
        ChatRoomApi.updateRoomStatus(this.roomId, this.userId, this.value, this.value1);
        // The result is always null, so callers learn only whether the call succeeded or threw.
        return null;
    }
}
