/*
 * Handles a tap on a video holder's content area. The tap is ignored when the external callback
 * wants a placeholder or the holder intercepts it. Taps within 300 ms of the last accepted one are
 * dropped, using a static timestamp shared by every VideoContentViewHolder. An accepted tap starts
 * playback when no player is bound and the play service reports its environment as set up;
 * otherwise it toggles the controller view.
 */
package com.ss.android.essay.base.feed.adapter.multipart;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;

public class VideoContentClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final VideoContentViewHolder holder;

    VideoContentClickListener(VideoContentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 3679, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 3679, new Class[]{View.class}, Void.TYPE);
            return;
        }
        boolean ret = false;
        if (holder.externalCallback != null && holder.externalCallback.isPlaceholderNeeded()) {
            ret = true;
        } else if (holder.interceptItemClick()) {
            ret = true;
        }

        if (!ret) {
            long now = System.currentTimeMillis();
            // If the clock has gone back below the stored timestamp, the tap is accepted rather
            // than blocked. Example: a tap 250 ms after the last accepted one is dropped, and one
            // at 300 ms passes.
            if (now < VideoContentViewHolder.sequenceTimestamp || now - VideoContentViewHolder.sequenceTimestamp >= 300) {
                VideoContentViewHolder.sequenceTimestamp = System.currentTimeMillis();
                IVideoPlayControlService controlService = ServiceLocator.getService(IVideoPlayControlService.class);
                boolean envIsReady = controlService != null && controlService.isEnvSetUp(holder.context);
                // isPlaying with no bound player is logged as a GIF still downloading and the tap
                // has no effect; playVideo runs only when there is a current essay.
                if (!holder.hasBoundPlayer() && envIsReady) {
                    if (holder.isPlaying) {
                        Logger.d("MediaPlay_VideoContentViewHolder", "downloading gif, do nothing");
                    } else {
                        Logger.d("MediaPlay_VideoContentViewHolder",
                                "video content holder clicked play video userId:" + (holder.currentEssay == null ? "null" : holder.currentEssay.mUserName));
                        if (holder.currentEssay != null) {
                            holder.playVideo(holder.context, true, false);
                        }
                    }
                } else {
                    // Reached when a player is already bound or the environment is not ready; the
                    // controller view is toggled only if the service exists.
                    Logger.d("MediaPlay_VideoContentViewHolder", "video content holder clicked showorhide controller view");
                    if (controlService != null) {
                        controlService.showOrHideControllerView();
                    }
                }
            }
        }
    }
}
