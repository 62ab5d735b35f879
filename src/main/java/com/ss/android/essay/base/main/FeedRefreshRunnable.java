/*
 * Runnable that sets whether essay statistics are collected, using a flag fixed when it was
 * created.
 */
package com.ss.android.essay.base.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.stats.EssayStatsManager;

public class FeedRefreshRunnable
implements Runnable
{
	public static ChangeQuickRedirect patchRedirect;
	FeedRefreshRunnable(MainFragment owner, boolean enabled)
	{
		this.owner = owner;
		this.enabled = enabled;
	}

	public void run()
	{
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4702,new Class[0], Void.TYPE)) {
		    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4702,new Class[0], Void.TYPE);
		    return;
		}
		// The flag is read at run time, so whatever value the creator passed is applied when this
		// runs, not when it is built.
		EssayStatsManager.getInstance().setEnabled(enabled);
	}

	final MainFragment owner;
	final boolean enabled;
}
