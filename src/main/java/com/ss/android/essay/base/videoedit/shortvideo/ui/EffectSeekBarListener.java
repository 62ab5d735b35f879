package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.widget.SeekBar;

/** The effect's time bar: the chosen effect starts at this share of the video, played from there once let go. */
class EffectSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final VideoProcessActivity activity;

    EffectSeekBarListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            activity.effectValues[activity.selectedEffect] = (int) ((long) activity.videoDuration * progress / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.nativeSwitchEffect(activity.selectedEffect, activity.effectValues[activity.selectedEffect]);
        activity.hasEdited = true;
    }
}
