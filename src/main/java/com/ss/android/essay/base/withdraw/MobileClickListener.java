package com.ss.android.essay.base.withdraw;

import android.view.View;

/** AliPayWithDrawGuideActivity's mobile row: binds a phone number when none is bound. */
public class MobileClickListener implements View.OnClickListener {
    final AliPayWithDrawGuideActivity activity;

    MobileClickListener(AliPayWithDrawGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMobileClick();
    }
}
