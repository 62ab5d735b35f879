/*
 * Callable built by ChatRoomManager.setRoomMute for both mute and unmute. The manager commits it
 * under 14 when mute is true and 15 otherwise. call forwards mute, roomId and targetId to
 * ChatRoomApi.setSilenced in that order.
 */
package com.ss.android.ies.live.sdk.chatroom.business;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Callable;

public class SetMuteTask implements Callable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ChatRoomManager manager;
    final boolean mute;
    final long roomId;
    final long targetId;

    SetMuteTask(ChatRoomManager manager, boolean mute, long roomId, long targetId) {
        this.manager = manager;
        this.mute = mute;
        this.roomId = roomId;
        this.targetId = targetId;
    }

    @Override
    public Object call() throws Exception {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8166, new Class[0], Object.class)) {
            return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8166, new Class[0], Object.class);
        }
        ChatRoomApi.setSilenced(this.mute, this.roomId, this.targetId);
        // Null is returned in every unpatched case, so the mute direction appears only in the
        // commit code, never in this result.
        return null;
    }
}
