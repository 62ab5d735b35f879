/*
 * Receives text log lines from the player and writes each one to the debug log under the service's
 * tag, unless a PatchProxy patch for this method takes the call.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.ttm.player.MediaPlayer;

public class LiveLogListener implements MediaPlayer.OnLogListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TT2LivePlayerService service;

    LiveLogListener(TT2LivePlayerService service) {
        this.service = service;
    }

    @Override
    public void onLogInfo(MediaPlayer mp, String logInfo) {
        if (PatchProxy.isSupport(new Object[]{mp, logInfo}, this, changeQuickRedirect, false, 5114, new Class[]{MediaPlayer.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mp, logInfo}, this, changeQuickRedirect, false, 5114, new Class[]{MediaPlayer.class, String.class}, Void.TYPE);
        } else {
            // The log text goes nowhere else and is not forwarded to the service's listeners.
            Logger.d(TT2LivePlayerService.TAG, "onLogInfo, " + logInfo);
        }
    }
}
