/*
 * Opens the recharge record list. A tap on the recharge screen's right-hand title button starts
 * ChargeRecordActivity with an explicit intent built from the held ChargeDealActivity, without
 * finishing the recharge screen.
 */
package com.bytedance.ugc.wallet.ui;

import android.content.Intent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RecordClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final ChargeDealActivity activity;

    RecordClickListener(ChargeDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 9115, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 9115, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.activity.startActivity(new Intent(this.activity, ChargeRecordActivity.class));
    }
}
