/*
 * Dialog button handler that forwards any click, whatever the button, to the enclosing
 * LiveInteractionFragment as fragment event 6.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ReturnClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final LiveInteractionFragment outer;

    ReturnClickListener(LiveInteractionFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 7958, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 7958, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // This class only relays the code; what event 6 does is decided by whatever
        // postFragmentEvent delivers it to.
        this.outer.postFragmentEvent(6);
    }
}
