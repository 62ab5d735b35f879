package com.alvabex.feature.fantasy.player;

import android.content.Context;
import android.media.AudioManager;

import com.alvabex.feature.fantasy.host.FantasyHost;

/**
 * Requests and gives up the music stream's audio focus through the host application's
 * AudioManager. Without an application both calls do nothing.
 */
public class AudioFocusHelper {

    public static void requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public static void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }

    private static AudioManager audioManager() {
        return FantasyHost.getApplication() == null ? null
                : (AudioManager) FantasyHost.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }
}
