/*
 * Sends a click on its view to WithdrawRecordActivity.onBackPressed, so it goes through whatever
 * back handling the activity has, as the system back key does.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class WithdrawRecordBackListener
        implements View.OnClickListener
{
    public static ChangeQuickRedirect changeQuickRedirect;
    final WithdrawRecordActivity activity;

    WithdrawRecordBackListener(WithdrawRecordActivity withdrawRecordActivity)
    {
        this.activity = withdrawRecordActivity;
    }

    @Override
    public void onClick(View view)
    {
    	// A Robust patch in changeQuickRedirect, when set, takes the call instead.
    	if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7136, new Class[]{View.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7136, new Class[]{View.class}, void.class);
    		return;
    	}
        this.activity.onBackPressed();
    }
}
