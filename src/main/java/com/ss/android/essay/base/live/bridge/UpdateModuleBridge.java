/*
 * Forwards update checks from the live module to the UpdateService registered with ModuleRouter,
 * passing on the context and the force-update flag.
 */
package com.ss.android.essay.base.live.bridge;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.support.LiveDataSource;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.essay.shell.ModuleRouter;

public class UpdateModuleBridge implements LiveDataSource {
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void checkUpdate(Context context, boolean forceUpdate) {
		if (PatchProxy.isSupport(new Object[]{context, new Byte(forceUpdate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4290, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{context, new Byte(forceUpdate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4290, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
			return;
		}
		// When no UpdateService is registered, the request is dropped with no error or fallback.
		UpdateService service = ModuleRouter.getInstance().getService(UpdateService.class);
		if(service != null) {
			service.setForceUpdate(context, forceUpdate);
		}
	}

}
