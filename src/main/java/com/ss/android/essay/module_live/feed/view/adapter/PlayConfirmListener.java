/*
 * Runs when the network dialog reports a click. It stores in SharePrefCache that mobile-data
 * playback is allowed, which is the same flag MoreLiveClickListener checks before showing the
 * dialog. It then enters the room of the row whose tap opened the dialog.
 */
package com.ss.android.essay.module_live.feed.view.adapter;

import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SharePrefCache;

public class PlayConfirmListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final MoreLiveClickListener parentListener;

    PlayConfirmListener(MoreLiveClickListener moreLiveClickListener) {
        this.parentListener = moreLiveClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 5877, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 5877, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The flag is set before entering, so it is already recorded by the time room entry
        // begins.
        SharePrefCache.inst().setCanPlayInMobile(true);
        this.parentListener.holder.enterRoom();
    }
}
