/*
 * Flips the screen's beauty flag on each tap, shows the new state as the button's selected look,
 * and marks the video as edited.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.view.View;

/** The beauty button turns the beauty look on or off. */
class BeautyClickListener implements View.OnClickListener {
    private final VideoProcessActivity activity;

    BeautyClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.beautyEnabled = !activity.beautyEnabled;
        activity.beautyButton.setSelected(activity.beautyEnabled);
        activity.hasEdited = true;
    }
}
