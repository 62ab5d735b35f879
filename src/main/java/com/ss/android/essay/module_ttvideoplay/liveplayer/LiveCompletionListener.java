/*
 * Forwards the player's end-of-playback callback to the service's player message listener as
 * COMPLETE_PLAY with a fixed text; nothing is sent when that listener is null.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.ttm.player.MediaPlayer;

public class LiveCompletionListener implements MediaPlayer.OnCompletionListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TT2LivePlayerService service;

    LiveCompletionListener(TT2LivePlayerService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A patch registered for this method takes over the call, so the listener notice below is
        // skipped.
        if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 5111, new Class[]{MediaPlayer.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 5111, new Class[]{MediaPlayer.class}, Void.TYPE);
        } else if (this.service.playerMessageListener != null) {
            this.service.playerMessageListener.onPlayerMessage(ILivePlayerService.PlayerMessage.COMPLETE_PLAY, "play complete");
        }
    }
}
