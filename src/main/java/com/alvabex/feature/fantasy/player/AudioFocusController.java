/*
 * Keeps the shared player's mute state in step with system audio focus. requestFocus registers the
 * focus listener through AudioFocusHelper and unmutes, while abandonFocus mutes first and then
 * gives focus back. While the listener is registered, it mutes on any temporary loss, including
 * one where ducking is allowed, and unmutes when focus returns. On a permanent loss it mutes and
 * abandons focus itself, so sound comes back only after another requestFocus.
 */
package com.alvabex.feature.fantasy.player;

import android.content.Context;
import android.media.AudioManager;

import com.bytedance.common.utility.Logger;

public class AudioFocusController {
    private final PlayerController playerController;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.d("AudioFocusController", "change audio:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    playerController.setMute(true);
                    pausedTime = System.currentTimeMillis();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    pausedTime = -1;
                    playerController.setMute(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pausedTime = System.currentTimeMillis();
                    playerController.setMute(true);
                    // this is the listener object itself, the same instance that requestFocus
                    // registered as focusListener.
                    AudioFocusHelper.abandonAudioFocus(this);
                    break;
            }
        }
    };
    private long pausedTime = -1;

    public AudioFocusController(Context context, PlayerController playerController) {
        this.playerController = playerController;
    }

    public void requestFocus() {
        AudioFocusHelper.requestAudioFocus(focusListener);
        pausedTime = -1;
        if (playerController != null) {
            playerController.setMute(false);
        }
    }

    public void abandonFocus() {
        if (playerController != null) {
            playerController.setMute(true);
        }
        AudioFocusHelper.abandonAudioFocus(focusListener);
    }
}
