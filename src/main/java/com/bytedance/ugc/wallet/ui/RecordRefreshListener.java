/*
 * Answers a pull-to-refresh gesture on the record list by asking the activity's presenter to
 * refresh and keeping the swipe spinner on. It reaches presenter and refreshLayout through their
 * package-private fields on ChargeRecordActivity.
 */
package com.bytedance.ugc.wallet.ui;

import com.bytedance.ies.uikit.refresh.I18nSwipeRefreshLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RecordRefreshListener implements I18nSwipeRefreshLayout.OnRefreshListener {

    public static ChangeQuickRedirect patchRedirect;
    final ChargeRecordActivity activity;

    RecordRefreshListener(ChargeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9082, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9082, new Class[0], Void.TYPE);
            return;
        }
        this.activity.presenter.refresh();
        this.activity.refreshLayout.setRefreshing(true);
    }
}
