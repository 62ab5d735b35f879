/*
 * Stores the video sound bar's 0-100 value and, when the sound preview exists, sends it with the
 * stored music volume, both scaled to 0-1.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.widget.SeekBar;

/** The video's own sound volume bar (0-100): the sound preview follows it. */
class VideoVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final VideoProcessActivity activity;

    VideoVolumeSeekBarListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.videoVolume = progress;
        if (activity.audioPlayer != null) {
            // Progress 80 with music 50 sends 0.8 and 0.5; dividing by 100.0 keeps the fraction.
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
