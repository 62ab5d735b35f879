/*
 * Runnable that, when run, closes an optional room dialog and then shuts the room down on the
 * activity it holds.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class KickOutRunnable implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final RoomDialog dialog;
    final LivePlayActivity controller;
    KickOutRunnable(final LivePlayActivity controller, final RoomDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8015, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8015, new Class[0], Void.TYPE);
            return;
        }
        // dialog may be null, and a dialog that is not showing is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The activity is called in a fixed order: stopRoom, then setKickedOut(true), then endRoom
        // with false and the reason text.
        controller.stopRoom();
        controller.setKickedOut(true);
        controller.endRoom(false, "kicked out by watcher");
    }
}
