/*
 * Handles taps on the recharge record screen's back view by finishing ChargeRecordActivity
 * directly, which closes it without going through onBackPressed. The activity it finishes is the
 * one given at construction.
 */
package com.bytedance.ugc.wallet.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CloseClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final ChargeRecordActivity activity;

    CloseClickListener(ChargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 9081, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 9081, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.activity.finish();
    }
}
