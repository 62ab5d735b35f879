package com.ss.android.essay.base.profile.liverecord;

import android.app.Activity;
import android.view.View;

/** The live records screen's back arrow: leaves the screen as the back key does. */
public class BackClickListener implements View.OnClickListener {
    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
