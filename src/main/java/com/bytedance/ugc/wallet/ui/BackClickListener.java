/*
 * Routes a tap on the recharge screen's back view to ChargeDealActivity.onBackPressed(), so the
 * title-bar arrow acts like the system back key. The activity it calls is fixed when the listener
 * is constructed.
 */
package com.bytedance.ugc.wallet.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BackClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final ChargeDealActivity activity;

    BackClickListener(ChargeDealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 9107, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 9107, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.activity.onBackPressed();
    }
}
