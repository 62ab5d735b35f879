/*
 * Packages one ChatRoomApi.createRoom request as a Callable that ChatRoomManager commits under
 * code 1. call returns createRoom's result unchanged, unless a Robust patch for this method
 * supplies the result instead.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

/**
 * Callable built by ChatRoomManager.createRoom. Its push field receives the gift flag and
 * type receives the caller's requestId; both are handed on to ChatRoomApi.createRoom.
 */
public class SendMessageTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    /**
     * message holds createRoom's content argument and msgData its data argument. Both are
     * forwarded as given, including null.
     */
    final String message;
    final String msgData;
    final boolean push;
    final int type;

    SendMessageTask(ChatRoomManager manager, String message, boolean push, String msgData, int type) {
        this.manager = manager;
        this.message = message;
        this.push = push;
        this.msgData = msgData;
        this.type = type;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8111, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8111, new Class[0], Object.class);
        }
        return ChatRoomApi.createRoom(this.message, this.push, this.msgData, this.type);
    }
}
