/*
 * Answers BaseAppData's plugin-init hook by passing the host application to
 * PluginBootstrap.initPlugins.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.plugin.PluginBootstrap;
import com.ss.android.newmedia.BaseAppData;

public class PluginCallback implements BaseAppData.PluginInitListener {
    public static ChangeQuickRedirect patchRedirect;
    final BaseApplication host;

    PluginCallback(BaseApplication host) {
        this.host = host;
    }

    @Override
    public void onInitPlugins() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 406, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 406, new Class[0], Void.TYPE);
        } else {
            // Runs on whatever thread calls the hook; nothing here switches threads.
            PluginBootstrap.initPlugins(this.host);
        }
    }
}
