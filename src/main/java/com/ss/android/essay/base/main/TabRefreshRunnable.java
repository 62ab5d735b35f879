/*
 * Runnable that shows the owner's game reminder at the tab index stored in the owner.
 */
package com.ss.android.essay.base.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TabRefreshRunnable
implements Runnable
{
	public static ChangeQuickRedirect patchRedirect;
	TabRefreshRunnable(MainFragment owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4752,new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4752,new Class[0], Void.TYPE);
			return;
		}
		// The index is read when this runs, so it uses the owner's gamePopTabIndex at that moment,
		// not at construction.
		owner.showGameRemind(owner.gamePopTabIndex);
	}

	final MainFragment owner;
}
