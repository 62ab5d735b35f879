/*
 * Click handler that asks the owner fragment to refresh the feed on screen, passing
 * "refresh_button" as the reason.
 */
package com.ss.android.essay.base.main;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RefreshClickListener
    implements android.view.View.OnClickListener
{
	public static ChangeQuickRedirect patchRedirect;
    RefreshClickListener(MainFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
    	if (PatchProxy.isSupport(new Object[] { view }, this, patchRedirect, false, 4711, new Class[] { View.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 4711,new Class[] { View.class }, Void.TYPE);
            return;
    	}
        // The fixed string tells refreshCurrentFeed where the refresh came from, which sets it
        // apart from other triggers that call the same method.
        owner.refreshCurrentFeed("refresh_button");
    }

    final MainFragment owner;
}
