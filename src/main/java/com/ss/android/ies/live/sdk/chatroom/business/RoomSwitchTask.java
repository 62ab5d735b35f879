/*
 * Runs ChatRoomApi.sendDigg as a Callable for one room with two ints, returning null.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class RoomSwitchTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomManager owner;
    final long roomId;
    final int sLeft;
    final int sTop;

    RoomSwitchTask(ChatRoomManager chatRoomManager, long j, int i, int i2) {
        this.owner = chatRoomManager;
        this.roomId = j;
        // The constructor's third argument goes to sTop and its fourth to sLeft.
        this.sTop = i;
        this.sLeft = i2;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8162, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8162, new Class[0], Object.class);
        }
        // sTop then sLeft keeps the constructor's order. Example: new RoomSwitchTask(m, 7, 3, 5)
        // calls sendDigg(7, 3, 5).
        ChatRoomApi.sendDigg(this.roomId, this.sTop, this.sLeft);
        return null;
    }
}
