package com.ss.android.essay.base.videoedit.shortvideo.ui;

import android.app.Activity;
import android.view.View;

/**
 * A screen's back button: as the phone's back (the edit screen closes an open panel first, else
 * ends the editing; the media chooser closes).
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
