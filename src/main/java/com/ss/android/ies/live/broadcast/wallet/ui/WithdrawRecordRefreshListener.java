/*
 * Reloads withdrawal records when a pull-to-refresh gesture fires, by calling the
 * WithdrawRecordActivity presenter and turning on the activity's refresh indicator.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import com.bytedance.ies.uikit.refresh.I18nSwipeRefreshLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WithdrawRecordRefreshListener
        implements I18nSwipeRefreshLayout.OnRefreshListener
{
    public static ChangeQuickRedirect changeQuickRedirect;
    final WithdrawRecordActivity activity;

    WithdrawRecordRefreshListener(WithdrawRecordActivity withdrawRecordActivity)
    {
        this.activity = withdrawRecordActivity;
    }

    @Override
    public void onRefresh()
    {
    	// A Robust patch in changeQuickRedirect, when set, takes the call instead.
    	if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7163, new Class[0], void.class)){
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7163, new Class[0], void.class);
    		return;
    	}
        this.activity.presenter.refresh();
        // This listener only turns the indicator on.
        this.activity.refreshLayout.setRefreshing(true);
    }
}
