/*
 * Dialog click handler for the host fragment that logs a "live_anchor_popup" click event against
 * the fragment's activity and then dismisses the dialog, whichever button was pressed.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

public class AnchorPopupClickListener implements DialogInterface.OnClickListener{

    /**
     * Static redirect checked first in onClick; when PatchProxy.isSupport accepts it,
     * accessDispatch runs in place of the body below.
     */
    public static ChangeQuickRedirect patchRedirect;
    final LiveInteractionFragment host;
    AnchorPopupClickListener(LiveInteractionFragment host){this.host = host;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface, i}, this, patchRedirect, false, 7985, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, i}, this, patchRedirect, false, 7985, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else{
            LiveSDKContext.inst().getMobClick().onEvent(host.getActivity(), "live_anchor_popup", "click", 0, 0);
            // Dismissal comes after the event is logged; the button index i is never read.
            dialogInterface.dismiss();
        }
    }
}
