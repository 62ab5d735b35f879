package com.ss.android.ies.live.broadcast.wallet.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Sends any click on the attached view to onBackPressed(), whatever its id.
 */
public class WithdrawRecordBackListener
        implements View.OnClickListener
{
    public static ChangeQuickRedirect changeQuickRedirect;
    final WithdrawRecordActivity activity;

    WithdrawRecordBackListener(WithdrawRecordActivity paramWithdrawRecordActivity)
    {
        this.activity = paramWithdrawRecordActivity;
    }

    @Override
    public void onClick(View paramView)
    {
    	if(PatchProxy.isSupport(new Object[]{paramView}, this, changeQuickRedirect, false, 7136, new Class[]{View.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{paramView}, this, changeQuickRedirect, false, 7136, new Class[]{View.class}, void.class);
    		return;
    	}
        this.activity.onBackPressed();
    }
}
