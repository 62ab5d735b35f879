/*
 * Cancel button handler for the room link dialog shown when not broadcasting. It only dismisses
 * the dialog, so no EnterRoomEvent is posted, and the dialog's dismiss listener then runs the
 * request's callback.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RoomLinkCancelClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    RoomLinkCancelClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // PatchProxy may take over the click, in which case the dialog is not dismissed here.
        if (PatchProxy.isSupport(new Object[] { dialogInterface, i }, this, changeQuickRedirect, false, 6776,
                new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { dialogInterface, i }, this, changeQuickRedirect, false, 6776,
                    new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE);
            return;
        }
        dialogInterface.dismiss();
    }
}
