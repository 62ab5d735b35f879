/*
 * Handles the confirm button of the mobile-data dialog that UserClickListener shows. It saves
 * consent to play on mobile networks and then opens the live room through the clicked entry's
 * holder.
 */
package com.ss.android.essay.module_live.feed.widget;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SharePrefCache;

public class MobileConfirmListener implements DialogInterface.OnClickListener {

    public static ChangeQuickRedirect quickRedirect;

    final UserClickListener listener;

    MobileConfirmListener(UserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When a Robust patch is installed for this method, the patch runs instead and the default
        // body is skipped.
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 5994, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, quickRedirect, false, 5994, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else{
            // Saving the flag makes later clicks on a mobile network take UserClickListener's
            // direct path without the dialog.
            SharePrefCache.inst().setCanPlayInMobile(true);
            listener.holder.openLiveRoom();
        }
    }

}
