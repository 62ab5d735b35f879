/*
 * Runs ChatRoomApi.enterRoom for one room as a Callable and returns its result. It then records on
 * the owning ChatRoomManager whether the login helper is enabled.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

import java.util.concurrent.Callable;

public class LoginTokenTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomManager owner;
    final long roomId;

    LoginTokenTask(ChatRoomManager chatRoomManager, long j) {
        this.owner = chatRoomManager;
        this.roomId = j;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8122, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8122, new Class[0], Object.class);
        }
        Object enterRoom = ChatRoomApi.enterRoom(this.roomId);
        // Written only after enterRoom returns, on whichever thread runs call. If enterRoom
        // throws, loggedIn is left unchanged and the exception reaches the caller.
        this.owner.loggedIn = LiveSDKContext.inst().getLoginHelper().isEnabled();
        return enterRoom;
    }
}
