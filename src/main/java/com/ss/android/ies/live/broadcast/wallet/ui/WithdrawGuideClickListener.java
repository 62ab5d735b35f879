/*
 * Forwards clicks on the withdraw guide screen to WithdrawGuideActivity by view id: bind_wx calls
 * bindWeixin, bind_mobile calls bindMobile and back calls onBackPressed.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;

public class WithdrawGuideClickListener
        implements View.OnClickListener
{
    public static ChangeQuickRedirect changeQuickRedirect;
    final WithdrawGuideActivity activity;

    WithdrawGuideClickListener(WithdrawGuideActivity withdrawGuideActivity)
    {
        this.activity = withdrawGuideActivity;
    }

    @Override
    public void onClick(View view)
    {
    	// When a Robust patch is set in changeQuickRedirect, it takes the call instead.
    	if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7162, new Class[]{View.class}, void.class)){
    		PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7162, new Class[]{View.class}, void.class);
    		return;
    	}
        // A view with any other id is ignored.
        int id = view.getId();
        if (R.id.bind_wx == id)
            this.activity.bindWeixin();
        else if (R.id.bind_mobile == id)
            this.activity.bindMobile();
        else if (R.id.back == id)
            this.activity.onBackPressed();
    }
}
