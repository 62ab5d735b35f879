/*
 * On a video size change, sets player int option 36 according to the orientation and forwards the
 * size to the message listener packed into one int.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.ttm.player.MediaPlayer;

public class LiveVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TT2LivePlayerService service;

    LiveVideoSizeListener(TT2LivePlayerService service) {
        this.service = service;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (PatchProxy.isSupport(new Object[]{mp, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 5110, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mp, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 5110, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Landscape frames (width greater than height) get 0, and square or portrait frames get 2;
        // for example, 720x720 takes the else branch.
        if (width > height) {
            mp.setIntOption(36, 0);
        } else {
            mp.setIntOption(36, 2);
        }
        if (this.service.playerMessageListener != null) {
            // Height goes in the upper 16 bits and width in the lower 16; for example, 1280x720
            // gives (720<<16)|1280 = 47185920 + 1280 = 47187200, and widths must stay below 65536
            // to decode cleanly.
            this.service.playerMessageListener.onPlayerMessage(ILivePlayerService.PlayerMessage.VIDEO_SIZE_CHANGED, (height << 16) | width);
        }
    }
}
