package com.ss.android.essay.base.withdraw;

import android.view.View;

/** AliPayWithDrawGuideActivity's Alipay row: authorizes Alipay for withdrawals (login and network first). */
public class AliPayClickListener implements View.OnClickListener {
    final AliPayWithDrawGuideActivity activity;

    AliPayClickListener(AliPayWithDrawGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAliPayClick();
    }
}
