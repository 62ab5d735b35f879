/*
 * Dismiss handler for the room link dialog shown while broadcasting, whose only button holds the
 * current room; on dismiss it calls the request's dismissCallback when one is set.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RoomLinkDismissListener implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    final RoomMessageDispatcher.RoomLinkParams request;

    RoomLinkDismissListener(RoomMessageDispatcher.RoomLinkParams request) {
        this.request = request;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[] { dialog }, this, changeQuickRedirect, false, 6773,
                new Class[] { DialogInterface.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { dialog }, this, changeQuickRedirect, false, 6773,
                    new Class[] { DialogInterface.class }, Void.TYPE);
            return;
        }
        // A null callback is allowed and simply skipped, as in the early exits of
        // showRoomLinkDialog.
        if (request.dismissCallback != null) {
            request.dismissCallback.onDismissed();
        }
    }
}
