package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Dialog dismiss handler that posts fragment event 6 to the host each time the dialog closes,
 * whatever closed it.
 */
public class RoomDismissListener implements DialogInterface.OnDismissListener{

    public static ChangeQuickRedirect patchRedirect;
    final LiveInteractionFragment host;
    RoomDismissListener(LiveInteractionFragment host){
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        if (PatchProxy.isSupport(new Object[]{dialogInterface}, this, patchRedirect, false, 7969, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface}, this, patchRedirect, false, 7969, new Class[]{DialogInterface.class}, Void.TYPE);
        }else{
            // Event 6 is the same one RoomDialogClickListener posts for a button click.
            host.postFragmentEvent(6);
        }
    }
}
