/*
 * Answers download-related queries from the rest of the app using app-wide state: refreshing
 * plugins, whether network use is allowed, whether the in-app download manager is enabled, a
 * themed dialog builder, and a global disable switch. Every method except c() first asks
 * PatchProxy whether a runtime patch covers it. If one does, the patched code runs and its result
 * is returned instead of the body below.
 */
package com.ss.android.essay.base.app;

import android.content.Context;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.module.plugin.PluginBootstrap;

public class DownloadCallback implements com.ss.android.download.t {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BaseApplication app;
    DownloadCallback(BaseApplication app) {
        this.app = app;
    }
    @Override
    public void a() {
        // When a patch is active for this method, it replaces the plugin update entirely and the
        // method returns early.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 418, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 418, new Class[0], Void.TYPE);
            return;
        }
        // Passes the owning application as the context for the plugin update.
        PluginBootstrap.updatePlugins(this.app, true);
    }

    @Override
    public boolean a(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 419, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 419, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        // The network permission is looked up per context from BaseAppData. It is not cached here,
        // so each call reflects the current setting.
        return com.ss.android.newmedia.BaseAppData.getAllowNetwork(context);
    }

    @Override
    public boolean b() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 420, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 420, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return AppData.inst().getAllowInsideDownloadManager();
    }

    @Override
    public AlertDialog.BaseBuilder b(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 421, new Class[]{Context.class}, AlertDialog.BaseBuilder.class)) {
            return (AlertDialog.BaseBuilder) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 421, new Class[]{Context.class}, AlertDialog.BaseBuilder.class);
        }
        // Returns a builder styled by ThemeConfig, so download dialogs follow the current app
        // theme.
        return ThemeConfig.getThemedAlertDlgBuilder(context);
    }

    @Override
    public boolean c() {
        // Has no PatchProxy guard, so a patch cannot replace it. It returns false only while the
        // static BaseApplication.sDownloadDisabled flag is set.
        return !BaseApplication.sDownloadDisabled;
    }
}
