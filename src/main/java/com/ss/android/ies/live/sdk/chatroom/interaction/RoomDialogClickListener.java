package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Dialog button handler that posts fragment event 6 to the host for any button, without dismissing
 * the dialog itself.
 */
public class RoomDialogClickListener implements DialogInterface.OnClickListener{

    public static ChangeQuickRedirect patchRedirect;

    final LiveInteractionFragment host;

    RoomDialogClickListener(LiveInteractionFragment host){
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface, i}, this, patchRedirect, false, 7987, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, i}, this, patchRedirect, false, 7987, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        }else{
            // RoomDismissListener posts this same event 6 when a dialog is dismissed.
            host.postFragmentEvent(6);
        }
    }
}
