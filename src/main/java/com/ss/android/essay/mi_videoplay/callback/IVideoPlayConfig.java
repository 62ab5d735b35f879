/*
 * Switches the player reads from the app's settings, mostly boolean feature flags, plus one flag
 * it can also save.
 */
package com.ss.android.essay.mi_videoplay.callback;

import android.content.Context;

/** The app settings that the player reads. */
public interface IVideoPlayConfig {
    /**
     * Stores the flag that getHasShowNetworkChangeWhilePlayVideo returns.
     */
    void saveHasShowNetWorkChangeWilePlayVideo(boolean has);

    boolean getHasShowNetworkChangeWhilePlayVideo();

    boolean getEnableQQEntrance();

    boolean isEnableTTplayer();

    boolean isEnableTTplayerIP();

    boolean isEnableTTplayerForGif();

    boolean isEnableTTplayerForGifIP();

    boolean isEnableVideoPreload();

    boolean getAutoPlayVideo();

    boolean isMobile(Context context);

    boolean isEnablePlayerH265();

    boolean isEnableHardWareDecode();
}
