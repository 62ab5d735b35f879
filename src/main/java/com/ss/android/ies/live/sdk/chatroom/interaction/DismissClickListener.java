/*
 * Dialog button handler for the host fragment that only dismisses the dialog, for any button
 * pressed.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissClickListener implements DialogInterface.OnClickListener{
    public static ChangeQuickRedirect patchRedirect;

    final LiveInteractionFragment host;
    DismissClickListener(LiveInteractionFragment host){
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // When the static patchRedirect supports this method, PatchProxy.accessDispatch runs in
        // place of the dismissal, and the dialog is closed only if that dispatched code does it.
        if (PatchProxy.isSupport(new Object[]{dialogInterface, i}, this, patchRedirect, false, 7993, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, i}, this, patchRedirect, false, 7993, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            dialogInterface.dismiss();
        }
    }
}
