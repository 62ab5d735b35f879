/*
 * Runs ChatRoomApi.fetchUsers as a Callable and returns its result. The room id and the three
 * constructor arguments are passed through in the same order.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class RoomFetchTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomManager owner;
    final long roomId;
    final int value;
    final int value1;
    final boolean value2;

    RoomFetchTask(ChatRoomManager chatRoomManager, long j, int i, int i2, boolean z) {
        this.owner = chatRoomManager;
        this.roomId = j;
        this.value = i;
        this.value1 = i2;
        this.value2 = z;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8131, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8131, new Class[0], Object.class);
        }
        // Mapping: constructor (room, i, i2, z) becomes fetchUsers(room, i, i2, z); exceptions
        // propagate unchanged.
        return ChatRoomApi.fetchUsers(this.roomId, this.value, this.value1, this.value2);
    }
}
