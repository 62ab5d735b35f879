/*
 * Routes the plugin framework's log hook into the app's own channels. Plain tags are added to the
 * LogCloud singleton's buffer, and events that carry JSON parameters go to EssayMonitor's common
 * log. Each call is handled on its own, with no state kept here.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module.plugin.LogCloud;
import com.ss.android.sdk.EssayMonitor;

import org.json.JSONObject;

public class MonitorLogCallback implements com.bytedance.frameworks.plugin.h.PluginLogHook {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BaseApplication app;
    MonitorLogCallback(BaseApplication app) {
        this.app = app;
    }
    @Override
    public void onLog(String tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, changeQuickRedirect, false, 415, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, changeQuickRedirect, false, 415, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Only the tag string is stored. These entries can later come back through LogCloud's
        // upload path.
        LogCloud.getInstance().addLog(tag);
    }

    @Override
    public void onEvent(String tag, JSONObject params) {
        if (PatchProxy.isSupport(new Object[]{tag, params}, this, changeQuickRedirect, false, 417, new Class[]{String.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, params}, this, changeQuickRedirect, false, 417, new Class[]{String.class, JSONObject.class}, Void.TYPE);
            return;
        }
        // The tag and params are forwarded unchanged. Unlike onLog, nothing goes into the LogCloud
        // buffer.
        EssayMonitor.monitorCommonLog(tag, params);
    }
}
