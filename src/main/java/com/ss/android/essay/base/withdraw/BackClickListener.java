package com.ss.android.essay.base.withdraw;

import android.view.View;

/** AliPayWithDrawGuideActivity's back arrow: leaves the screen. */
public class BackClickListener implements View.OnClickListener {
    final AliPayWithDrawGuideActivity activity;

    BackClickListener(AliPayWithDrawGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
