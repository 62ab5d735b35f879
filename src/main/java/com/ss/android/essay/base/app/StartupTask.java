/*
 * Runs the host application's deferred startup steps in a fixed order, then registers
 * SimpleBrowserActivity as AppData's IES browser activity class.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.web.SimpleBrowserActivity;

public class StartupTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    final BaseApplication host;

    StartupTask(BaseApplication host) {
        this.host = host;
    }

    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 412, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 412, new Class[0], Void.TYPE);
            return;
        }
        // The steps run one after another on the thread that runs this task; an exception in one
        // skips all the steps after it.
        this.host.initBackgroundServices();
        this.host.loadLocalConfig();
        this.host.initDelayedComponents();
        this.host.appData().setIESBrowserAcitivtyClass(SimpleBrowserActivity.class);
    }
}
