/*
 * Click handler that TabBrowserFragment attaches to its retry button. A click on a view with id
 * ibtn_retry is passed to the owner through the static callRetry, which can reach the private
 * retry; clicks on any other view are ignored.
 */
package com.ss.android.essay.base.web;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

public class RetryClickListener implements View.OnClickListener {
	public static ChangeQuickRedirect patchRedirect;
	final TabBrowserFragment owner;
	RetryClickListener(TabBrowserFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 1453, new Class[]{View
                        .class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 1453, new Class[]{View
                            .class}, Void.TYPE);
        } else if(view.getId()==R.id.ibtn_retry){
        	TabBrowserFragment.callRetry(this.owner);
        }
	}
}
