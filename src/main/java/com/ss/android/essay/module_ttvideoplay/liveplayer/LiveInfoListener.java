/*
 * Reacts to player info events: every event is logged and forwarded as MEDIA_INFO with extra. The
 * first-frame event also marks rendering as started, sends START_RENDER, reports the time to first
 * screen through the live log and re-arms a delayed handler message. LiveErrorListener checks the
 * same hasStartRendering flag before it sends its own first-screen failure.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.ttm.player.MediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfoListener implements MediaPlayer.OnInfoListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TT2LivePlayerService service;

    LiveInfoListener(TT2LivePlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (PatchProxy.isSupport(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5113, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5113, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        Logger.d(TT2LivePlayerService.TAG, "onInfo, what:" + what + ",extra:" + extra);
        if (this.service.playerMessageListener != null) {
            // Only extra is passed on here; what is not part of this message.
            this.service.playerMessageListener.onPlayerMessage(ILivePlayerService.PlayerMessage.MEDIA_INFO, extra);
        }
        // 3: first frame rendered
        if (what == 3) {
            this.service.hasStartRendering = true;
            if (this.service.playerMessageListener != null) {
                this.service.playerMessageListener.onPlayerMessage(ILivePlayerService.PlayerMessage.START_RENDER, "player start render");
            }
            try {
                // first_screen is the number of milliseconds since startTimestamp; for example, a
                // start at 1000 and a frame at 1850 gives 850.
                String jsonString = new JSONObject().put("body_type", "onPrepared").put("first_screen", System.currentTimeMillis() - this.service.startTimestamp).put("play_stat", "ok").put("fail_code", 0).toString();
                if (this.service.liveConfigListener != null) {
                    this.service.liveConfigListener.asyncSendLiveLog(this.service.livePlayer.getDataSource(), jsonString);
                }
                // Removing any pending message 20 first keeps only one in the queue, so a repeated
                // first-frame event restarts the 5000 ms delay instead of stacking messages.
                this.service.mHandler.removeMessages(20);
                this.service.mHandler.sendEmptyMessageDelayed(20, 5000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
