/*
 * Callable that ChatRoomManager.loadChatHistory commits under code 13, holding the caller's data
 * string as name. call passes that string to ChatRoomApi.httpGet and returns the response
 * unchanged, unless a Robust patch for this method supplies the result.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class LoadHistoryTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    final String name;

    LoadHistoryTask(ChatRoomManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8164, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8164, new Class[0], Object.class);
        }
        return ChatRoomApi.httpGet(this.name);
    }
}
