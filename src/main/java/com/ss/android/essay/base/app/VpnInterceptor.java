/*
 * Decides whether to start AdInterceptVpnService for the given context and latency value,
 * returning true only when it starts it.
 */
package com.ss.android.essay.base.app;

import android.content.Context;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.ad.AdInterceptVpnService;
import com.ss.android.essay.module.ad.VpnWhiteListChecker;

public class VpnInterceptor implements VpnWhiteListChecker {
    public static ChangeQuickRedirect patchRedirect;
    final BaseApplication host;

    VpnInterceptor(BaseApplication host) {
        this.host = host;
    }

    @Override
    public boolean tryIntercept(Context context, long latency) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(latency)}, this, patchRedirect, false, 413, new Class[]{Context.class, Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, new Long(latency)}, this, patchRedirect, false, 413, new Class[]{Context.class, Long.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (!AppData.inst().isAdVpnEnable() || !AppData.inst().isInVpnWhiteList() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            // latency is passed to the service unchanged.
            AdInterceptVpnService.start(context, latency);
            return true;
        }
    }
}
