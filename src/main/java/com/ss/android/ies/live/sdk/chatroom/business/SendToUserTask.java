/*
 * Callable that ChatRoomManager.sendToUserName commits under code 18, holding the caller's name
 * and the targetId as userId. call returns ChatRoomApi.sendBarrage(name, userId) unchanged, unless
 * a Robust patch for this method supplies the result.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class SendToUserTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    final String name;
    final long userId;

    SendToUserTask(ChatRoomManager manager, String name, long userId) {
        this.manager = manager;
        this.name = name;
        this.userId = userId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8173, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8173, new Class[0], Object.class);
        }
        return ChatRoomApi.sendBarrage(this.name, this.userId);
    }
}
