/*
 * Handles a player error for TT2LivePlayerService by telling the message listener and reporting
 * the failure through the config listener's live log, keyed by the player's data source. If what
 * is non-zero and rendering has not started, it also sends one first-screen failure log and sets
 * hasStartRendering, which stops later errors from repeating it.
 */
package com.ss.android.essay.module_ttvideoplay.liveplayer;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.ILivePlayerService;
import com.ss.ttm.player.MediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveErrorListener implements MediaPlayer.OnErrorListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final TT2LivePlayerService service;

    LiveErrorListener(TT2LivePlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (PatchProxy.isSupport(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5112, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 5112, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        if (this.service.playerMessageListener != null) {
            // Only extra goes into the message text; what is used below for logging and reports.
            this.service.playerMessageListener.onPlayerMessage(ILivePlayerService.PlayerMessage.MEDIA_ERROR, "play error.code:" + extra);
        }
        // When what is 0, the detail log and the first-screen report are skipped, but the general
        // report below is still sent.
        if (what != 0) {
            String errorInfo = mp.getStringOption(5002);
            if (errorInfo != null) {
                Logger.e(TT2LivePlayerService.TAG, errorInfo);
            }
            if (!this.service.hasStartRendering) {
                // The flag is set before the JSON is built, so even a JSONException leaves it true
                // and this block is not entered again while it stays true.
                this.service.hasStartRendering = true;
                try {
                    String jsonString = new JSONObject().put("body_type", "onPrepared").put("first_screen", 0).put("play_stat", "ok").put("fail_code", what).toString();
                    if (this.service.liveConfigListener != null) {
                        this.service.liveConfigListener.asyncSendLiveLog(this.service.livePlayer.getDataSource(), jsonString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Sent on every error, including what 0; for example, what 1 before rendering starts,
            // with a config listener set, produces two log calls.
            String jsonString2 = new JSONObject().put("body_type", "onPrepared").put("fail_code", what).toString();
            if (this.service.liveConfigListener != null) {
                this.service.liveConfigListener.asyncSendLiveLog(this.service.livePlayer.getDataSource(), jsonString2);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Returning false leaves the error marked as not handled by this listener.
        return false;
    }
}
