/*
 * Dismiss handler for the non-broadcasting room link dialog. It runs after either button closes
 * the dialog and reports that the dialog is gone through the request's dismissCallback.
 */
package com.ss.android.ies.live.sdk.chatroom.logic;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RoomLinkCancelDismissListener implements DialogInterface.OnDismissListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared RoomLinkParams; dismissCallback is read at dismiss time, so a callback set after the
     * dialog opened is still used.
     */
    final RoomMessageDispatcher.RoomLinkParams request;

    RoomLinkCancelDismissListener(RoomMessageDispatcher.RoomLinkParams request) {
        this.request = request;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[] { dialog }, this, changeQuickRedirect, false, 6775,
                new Class[] { DialogInterface.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { dialog }, this, changeQuickRedirect, false, 6775,
                    new Class[] { DialogInterface.class }, Void.TYPE);
            return;
        }
        if (request.dismissCallback != null) {
            request.dismissCallback.onDismissed();
        }
    }
}
