/*
 * Confirm button handler for the non-broadcasting room link dialog. It announces entering the room
 * named in the link, then dismisses the dialog, which in turn fires the request's dismissCallback.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RoomLinkEnterClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    final RoomMessageDispatcher.RoomLinkParams request;
    /**
     * Room id parsed from the link, not request.currentRoomId; showRoomLinkDialog ensures it is
     * positive and differs from the current room.
     */
    final long roomId;

    RoomLinkEnterClickListener(RoomMessageDispatcher.RoomLinkParams request, long roomId) {
        this.request = request;
        this.roomId = roomId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (PatchProxy.isSupport(new Object[] { dialogInterface, i }, this, changeQuickRedirect, false, 6777,
                new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { dialogInterface, i }, this, changeQuickRedirect, false, 6777,
                    new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE);
            return;
        }
        // With fromHost, the URL and user details go out in a sticky event; otherwise only the
        // room id is posted.
        if (request.fromHost) {
            RoomMessageDispatcher.postNotifyEvent(request.url, request.user, request.userId, roomId);
        } else {
            RoomMessageDispatcher.postRoomNotify(roomId);
        }
        dialogInterface.dismiss();
    }
}
