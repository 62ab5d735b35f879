/*
 * Dialog button handler that sets the can-play-in-mobile preference in SharePrefCache to true when
 * clicked. It ignores the dialog and the button index, and it keeps its LiveInteractionFragment
 * reference without using it here.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SharePrefCache;

public class MobilePlayAllowListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final LiveInteractionFragment outer;

    MobilePlayAllowListener(LiveInteractionFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 7996, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, Integer.valueOf(which)}, this, patchRedirect, false, 7996, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The value is written to the SharePrefCache singleton, so later readers of that cache see
        // it as allowed.
        SharePrefCache.inst().setCanPlayInMobile(true);
    }
}
