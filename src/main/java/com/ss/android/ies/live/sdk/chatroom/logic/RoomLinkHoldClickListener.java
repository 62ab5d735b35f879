/*
 * Button handler for the dialog shown while broadcasting. It only dismisses the dialog and posts
 * no EnterRoomEvent, so the current room is kept, and RoomLinkDismissListener then runs the
 * callback.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RoomLinkHoldClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    RoomLinkHoldClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // PatchProxy.accessDispatch replaces the dismiss when isSupport accepts the call.
        if (PatchProxy.isSupport(new Object[] { dialogInterface, i }, this, changeQuickRedirect, false, 6774,
                new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { dialogInterface, i }, this, changeQuickRedirect, false, 6774,
                    new Class[] { DialogInterface.class, Integer.TYPE }, Void.TYPE);
            return;
        }
        dialogInterface.dismiss();
    }
}
