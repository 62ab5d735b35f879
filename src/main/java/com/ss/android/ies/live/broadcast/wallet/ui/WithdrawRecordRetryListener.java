/*
 * Reloads withdrawal records on any click on its view by calling refresh on the
 * WithdrawRecordActivity presenter; unlike the refresh listener, it leaves the refresh indicator
 * alone.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WithdrawRecordRetryListener
        implements View.OnClickListener
{
    public static ChangeQuickRedirect changeQuickRedirect;
    final WithdrawRecordActivity activity;

    WithdrawRecordRetryListener(WithdrawRecordActivity withdrawRecordActivity)
    {
        this.activity = withdrawRecordActivity;
    }

    @Override
    public void onClick(View view)
    {
    	// A Robust patch in changeQuickRedirect, when set, takes the call instead.
    	if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7135, new Class[]{View.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7135, new Class[]{View.class}, void.class);
    		return;
    	}
        this.activity.presenter.refresh();
    }
}
