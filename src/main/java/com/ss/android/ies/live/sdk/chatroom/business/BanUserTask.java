/*
 * Wraps one ChatRoomApi.deblockMosaic call for a room as a Callable. ChatRoomManager.banUser
 * commits it under code 25. call returns that call's result unchanged, or the patch's result when
 * Robust has a patch installed for this method.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class BanUserTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    final long roomId;

    BanUserTask(ChatRoomManager manager, long roomId) {
        this.manager = manager;
        this.roomId = roomId;
    }

    @Override
    public Object call() throws Exception {
        // The empty argument and Class arrays describe call's empty parameter list. They must
        // match the accessDispatch call below, so the patch is looked up and run for the same
        // signature.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8175, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8175, new Class[0], Object.class);
        }
        return ChatRoomApi.deblockMosaic(this.roomId);
    }
}
