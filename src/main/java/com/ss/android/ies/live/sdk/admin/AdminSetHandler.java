/*
 * Bridges an admin set or unset request to the chat-room manager and turns the reply message back
 * into callback calls. setAdmin hands ChatRoomManager the handler built around this object,
 * together with the flag and ids, and replies arrive in handleMsg. handleMsg maps the message code
 * to the admin flag and sends either an error or a result to the AdminSetCallback given at
 * construction.
 */
package com.ss.android.ies.live.sdk.admin;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;

public class AdminSetHandler implements WeakHandler.HandlerCallback{
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakHandler handler;
    private AdminSetCallback callback;

    public AdminSetHandler(AdminSetCallback callback) {
        handler = new WeakHandler(this);
        this.callback = callback;
    }

    public void setAdmin(boolean isAdmin, long roomId, long userId) {
        // When a patch is registered in changeQuickRedirect for this method, PatchProxy runs it
        // and the normal body is skipped; most methods in these files open with the same check.
        if (PatchProxy.isSupport(new Object[]{new Byte(isAdmin ? (byte) 1 : (byte) 0), new Long(roomId), new Long(userId)},
                this, changeQuickRedirect, false, 7628, new Class[]{boolean.class, long.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isAdmin ? (byte) 1 : (byte) 0), new Long(roomId), new Long(userId)},
                    this, changeQuickRedirect, false, 7628, new Class[]{boolean.class, long.class, long.class}, void.class);
            return;
        }
        ChatRoomManager.getInstance().setRoomMute(handler, isAdmin, roomId, userId);
    }

    @Override
    public void handleMsg(Message msg) {
        boolean isAdmin = false;
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 7629, new Class[]{Message.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 7629, new Class[]{Message.class},
                    void.class);
            return;
        }
        // message 14 reports a set-admin request, anything else an unset
        if (msg.what == 14) {
            isAdmin = true;
        }
        // A null callback drops the reply silently; an Exception in obj marks a failed request,
        // and any other obj, including null, counts as success.
        if (callback != null) {
            if (msg.obj instanceof Exception) {
                callback.onAdminError(isAdmin, (Exception) msg.obj);
            } else {
                callback.onAdminResult(isAdmin);
            }
        }
    }
}
