/*
 * Playback operations a host calls on the live player; LivePlayerManager implements them, and
 * AudioFocusController uses only setMute.
 */
package com.alvabex.feature.fantasy.player;

import android.view.TextureView;

public interface PlayerController {
    void retry(String flv);

    void retryWithDefaultRes();

    void setMute(boolean isMute);

    void start(String streamUri, TextureView view, long bufferStartMs, ILivePlayer.MessageListener listener, boolean isAudioMode);

    void attachView(TextureView textureView, ILivePlayer.MessageListener messageListener);

    void release();
}
