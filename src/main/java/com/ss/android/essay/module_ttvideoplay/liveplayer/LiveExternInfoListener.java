/*
 * Forwards one kind of extern info from the media player. When the info type is 19, the info
 * string goes to the service's player message listener as an INTERACT_SEI message, and every other
 * type is ignored.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.ttm.player.MediaPlayer;

public class LiveExternInfoListener implements MediaPlayer.OnExternInfoListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TT2LivePlayerService service;

    LiveExternInfoListener(TT2LivePlayerService service) {
        this.service = service;
    }

    @Override
    public void onExternInfo(MediaPlayer mediaPlayer, int infoType, String info) {
        // If a Robust patch is registered in changeQuickRedirect, it takes over the call.
        if (PatchProxy.isSupport(new Object[]{mediaPlayer, new Integer(infoType), info}, this, changeQuickRedirect, false, 5116, new Class[]{MediaPlayer.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mediaPlayer, new Integer(infoType), info}, this, changeQuickRedirect, false, 5116, new Class[]{MediaPlayer.class, Integer.TYPE, String.class}, Void.TYPE);
        } else {
            if(19 == infoType){
                // Without a registered listener the message is dropped.
                if(service.playerMessageListener != null){
                    service.playerMessageListener.onPlayerMessage(ILivePlayerService.PlayerMessage.INTERACT_SEI,info);
                }
            }
        }
    }
}
