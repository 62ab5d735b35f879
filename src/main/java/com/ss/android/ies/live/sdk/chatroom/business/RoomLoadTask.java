/*
 * Runs ChatRoomApi.sendMessage as a Callable, passing the room id and string given to the
 * constructor, and returns its result.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class RoomLoadTask implements Callable {
    public static ChangeQuickRedirect patchRedirect;
    final ChatRoomManager owner;
    final long roomId;
    final String tag;

    RoomLoadTask(ChatRoomManager chatRoomManager, long j, String str) {
        this.owner = chatRoomManager;
        this.roomId = j;
        this.tag = str;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8132, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8132, new Class[0], Object.class);
        }
        // The tag string is passed as given. Exceptions from sendMessage propagate to the caller
        // of call.
        return ChatRoomApi.sendMessage(this.roomId, this.tag);
    }
}
