/*
 * Click handler for the session list screen that opens BlackListActivity. It uses a plain intent
 * with no extras, started with startActivity, so no result comes back to PMSessionListActivity.
 */
package com.ss.android.essay.base.pm.ui;

import android.content.Intent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.followFans.activity.BlackListActivity;
import com.ss.android.essay.base.pm.PMSessionListActivity;

/**
 * 打开黑名单列表
 * 
 */
public class OpenBlackListClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionListActivity activity;

    public OpenBlackListClickListener(PMSessionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 294, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 294, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The activity passed to the constructor serves both as the intent's Context and as the
        // launcher.
        Intent intent = new Intent(activity, BlackListActivity.class);
        activity.startActivity(intent);
    }

}
