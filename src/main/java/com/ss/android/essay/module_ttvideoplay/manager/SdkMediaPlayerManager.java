package com.ss.android.essay.module_ttvideoplay.manager;

import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.mi_videoplay.model.PlayingInfo;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module_videoplay.playermanager.SystemMediaPlayerManager;

/**
 * The player of the video SDK's controller (SdkVideoPlayController). The SDK's own engine is not
 * here, so it plays like the system player (main URL, then the fallback once); what it adds is the
 * SDK's side: a video the SDK preloaded keeps its cache file while it plays and is reported as
 * played from the preload.
 */
public class SdkMediaPlayerManager extends SystemMediaPlayerManager {
    static final String SDK_VERSION = "TT Player (system fallback)";

    private long preloadTask = -1;

    @Override
    public void play(PlayingInfo info, SurfaceHolder holder, boolean looping, int startPosition) {
        releasePreload();
        IVideoPreloadService preload = ServiceLocator.get(IVideoPreloadService.class);
        if (info != null && preload != null && !TextUtils.isEmpty(info.getVideoId())) {
            long task = preload.getTaskHandle(info.getVideoId(), info.getPreloadResolution());
            if (task > 0) {
                preload.retainFileCite(task);
                preloadTask = task;
            }
        }
        super.play(info, holder, looping, startPosition);
    }

    @Override
    public void cancelAllActions(int reason) {
        releasePreload();
        super.cancelAllActions(reason);
    }

    private void releasePreload() {
        if (preloadTask > 0) {
            IVideoPreloadService preload = ServiceLocator.get(IVideoPreloadService.class);
            if (preload != null) {
                preload.releaseFileCite(preloadTask);
            }
        }
        preloadTask = -1;
    }

    @Override
    public boolean isUsePreload() {
        return preloadTask > 0;
    }

    @Override
    public boolean isOpPlayer() {
        return true;
    }

    @Override
    public String getTTPlayerVersion() {
        return SDK_VERSION;
    }
}
