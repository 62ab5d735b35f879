/*
 * Answers the player module's configuration queries by reading current app settings, mostly from
 * the AppData singleton. The QQ entrance flag comes from BaseAppData, and the mobile-network check
 * comes from NetworkUtils. Nothing is cached here, so a changed setting takes effect on the next
 * query.
 */
package com.ss.android.essay.base.video2.impls;

import android.content.Context;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.mi_videoplay.callback.IVideoPlayConfig;
import com.ss.android.newmedia.BaseAppData;

public class VideoPlayConfigImpl implements IVideoPlayConfig {
    @Override
    public void saveHasShowNetWorkChangeWilePlayVideo(boolean has) {
        // Saving writes straight to AppData, and getHasShowNetworkChangeWhilePlayVideo reads the
        // same stored flag back.
        AppData.inst().saveHasShowNetWorkChangeWilePlayVideo(has);
    }

    @Override
    public boolean getHasShowNetworkChangeWhilePlayVideo() {
        return AppData.inst().getHasShowNetworkChangeWhilePlayVideo();
    }

    @Override
    public boolean getEnableQQEntrance() {
        // This flag alone is read from BaseAppData instead of AppData.
        return BaseAppData.inst().getEnableQQEntrance();
    }

    @Override
    public boolean isEnableTTplayer() {
        return AppData.inst().isEnableTTplayer();
    }

    @Override
    public boolean isEnableTTplayerIP() {
        return AppData.inst().isEnableTTplayerIP();
    }

    @Override
    public boolean isEnableTTplayerForGif() {
        return AppData.inst().isEnableTTplayerForGif();
    }

    @Override
    public boolean isEnableTTplayerForGifIP() {
        return AppData.inst().isEnableTTplayerForGifIP();
    }

    @Override
    public boolean isEnableVideoPreload() {
        return AppData.inst().isEnableVideoPreload();
    }

    @Override
    public boolean getAutoPlayVideo() {
        return AppData.inst().getAutoPlayVideo();
    }

    @Override
    public boolean isMobile(Context context) {
        // The result reflects the network state seen through the given context at call time.
        return NetworkUtils.isMobile(context);
    }

    @Override
    public boolean isEnablePlayerH265() {
        return AppData.inst().isEnablePlayerH265();
    }

    @Override
    public boolean isEnableHardWareDecode() {
        // The interface's hardware-decode query maps to AppData's isEnablePlayerHardWareDecode.
        return AppData.inst().isEnablePlayerHardWareDecode();
    }
}
