/*
 * Handles a tap on the error view that ChargeRecordActivity gives its status view. It asks the
 * activity's presenter to refresh, the same call that onCreate and pull-to-refresh make.
 */
package com.bytedance.ugc.wallet.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetryClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final ChargeRecordActivity activity;

    RetryClickListener(ChargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 9076, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 9076, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.activity.presenter.refresh();
    }
}
