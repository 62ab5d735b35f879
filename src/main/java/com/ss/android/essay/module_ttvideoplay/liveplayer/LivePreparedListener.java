/*
 * Tells the service's player message listener, as PLAYER_PREPARED, that the player has finished
 * preparing; the notice is sent only when the service holds a livePlayer and a listener is set.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.ttm.player.MediaPlayer;

public class LivePreparedListener implements MediaPlayer.OnPreparedListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TT2LivePlayerService service;

    LivePreparedListener(TT2LivePlayerService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 5109, new Class[]{MediaPlayer.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 5109, new Class[]{MediaPlayer.class}, Void.TYPE);
        } else if (this.service.livePlayer != null && this.service.playerMessageListener != null) {
            this.service.playerMessageListener.onPlayerMessage(ILivePlayerService.PlayerMessage.PLAYER_PREPARED, "player is prepared");
        }
    }
}
