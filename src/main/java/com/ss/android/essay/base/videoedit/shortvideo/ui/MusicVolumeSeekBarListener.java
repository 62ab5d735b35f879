/*
 * Stores the music volume bar's 0-100 value on the screen and pushes it to the music player and
 * the sound preview, whichever exists.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.widget.SeekBar;

/** The music's volume bar (0-100): the music playing and the sound preview follow it. */
class MusicVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final VideoProcessActivity activity;

    MusicVolumeSeekBarListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.musicVolume = progress;
        if (activity.musicPlayer != null) {
            // Players take 0 to 1, so progress 60 becomes 0.6 for both channels.
            float volume = progress / 100f;
            activity.musicPlayer.setVolume(volume, volume);
        }
        if (activity.audioPlayer != null) {
            // Sent with the stored video volume, so both levels stay paired.
            activity.audioPlayer.setAudioMusicVolume(activity.videoVolume / 100.0, activity.musicVolume / 100.0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
