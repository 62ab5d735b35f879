/*
 * Runnable that unbinds the given video player service from the owner's activity and then makes
 * the owner's top video holder visible again.
 */
package com.ss.android.essay.base.main;

import android.view.View;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;

public class UnbindVideoRunnable
implements Runnable
{
	public static ChangeQuickRedirect patchRedirect;
	UnbindVideoRunnable(MainFragment owner, IVideoPlayControlService service)
	{
		this.owner = owner;
		// The service is fixed when the runnable is created, so the player that is unbound is the
		// one held at that time, even if the lookup would give another later.
		this.service = service;
	}

	public void run()
	{
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4713,new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4713,new Class[0], Void.TYPE);
			return;
		}
		// The player is unbound before the top holder is made visible again.
		service.unbind(owner.getActivity());
		// Only the holder's visibility changes; the player is not bound to it again here.
		owner.topVideoHolder.setVisibility(View.VISIBLE);
	}

	final MainFragment owner;
	final IVideoPlayControlService service;
}
