package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.content.Intent;

import com.ss.android.essay.base.R;

import android.view.View;

/** The music cover: unless the drag panel is open, the music chooser opens to pick (another) music. */
class CoverClickListener implements View.OnClickListener {
    /** Not the text editor's 1: the screen reads the music from any answer that has one. */
    static final int REQUEST_CHOOSE_MUSIC = 2;
    private final VideoProcessActivity activity;

    CoverClickListener(VideoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.findViewById(R.id.ll_drag).getVisibility() == View.VISIBLE) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, ChooseMusicActivity.class), REQUEST_CHOOSE_MUSIC);
    }
}
